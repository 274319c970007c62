package com.ibm.rcp.contentSpots.widgets;

import com.ibm.rcp.contentSpots.IContextSpotContrib;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabItem;

/**
 * TabFolder Spot Contribution. 
 * 
 * This provides and encapsulation of the an RCP ContextSpot, where each
 * contribution is a TabItem and the content is the tab items controls.
 * 
 * You can use this component as follows:
 * <pre>
 * // Assign a variable to a Context Spot
 * RCPContentSpot someSpot=new RCPContentSpot("SomeID/SubContexts");
 * 
 * // render out the contributions using the TabFolder contribution
 * TabFolder myFolder = new TabFolder(composite,SWT.NONE,"SomeID/SubContext",false);
 * 
 * </pre>

 * 
 * Passing false as the last parameter ensures that the standard swt tab
 * widget is used.
 * @see com.ibm.rcp.swt.swidgets.STabFolder
 */
public class TabFolder extends Composite {

    /**
     * When true, STabFolder and STabItem are used; when false, the standard SWT TabFolder.
     * _TabFolder reads this on every call, so it must be set before a _TabFolder is built.
     */
    boolean _skins = false;

    /**
     * A private helper class to create a nice simple suite for 
     * generating / adding controls to the SWT.TabFolder or
     * skinned tab folder
     */
    private class _TabFolder {

        /**
         * Exactly one of eTabs and sTabs is set, chosen by _skins at construction.
         */
        org.eclipse.swt.widgets.TabFolder eTabs;

        STabFolder sTabs;

        public _TabFolder(Composite parent, int style) {
            if (_skins) {  
                sTabs = new STabFolder(parent, style);
            } else {
                eTabs = new org.eclipse.swt.widgets.TabFolder(parent, style);
            }
        }

        public void setLayoutData(GridData data) {
            if (_skins) {          
                sTabs.setLayoutData(data);
            } else {
                eTabs.setLayoutData(data);
            }
        }

        public void setSelection(int index) {
            if (_skins) {
                sTabs.setSelection(index);
            } else {
                eTabs.setSelection(index);
            }
        }

        /**
         * pnl must already be a child of the folder returned by getParnet, because a tab item's
         * control has to share the folder as its parent.
         */
        public void addControl(Composite pnl, String label) {
            if (_skins) {
                STabItem item = new STabItem(sTabs, SWT.NONE);
                item.setControl(pnl);
                item.setText(label);
            } else {
                TabItem item = new TabItem(eTabs, SWT.NONE);
                item.setControl(pnl);
                item.setText(label);
            }
        }

        /**
         * This returns the actual folder widget, which each tab's panel must use as its parent.
         */
        public Composite getParnet() {
            if (_skins) {
                return sTabs;
            } else {
                return eTabs;
            }
        }

    }

    public TabFolder(Composite parent, int style, String spot, boolean skins) {
        super(parent, style);
        // This is set right after super and before any _TabFolder exists, because the wrapper
        // reads it.
        _skins = skins;

        // finds all IContentContrib for the given spot id
        RCPContentSpot spotContrib = new RCPContentSpot(spot); 

        // Each contribution is a new instance. spotContrib is a local variable and is not kept, so
        // this class never calls load or save on them.
        List contributions = spotContrib.getContributions();

        setLayout(new GridLayout());

        Iterator it = contributions.iterator();

        // With no contributions, this composite stays empty.
        if (contributions.size() == 0) { // do nothing we don't have anything
            return;
        } else if (contributions.size() == 1) { // we have 1 contribution so no
            // tab just compose it
            IContextSpotContrib contrib = (IContextSpotContrib) it.next();
            // A single contribution is placed directly, with no tab strip.
            Composite panel = addContrib(this, contrib);
            panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        } else {

            _TabFolder tabs = new _TabFolder(this, SWT.NONE); 
            tabs.setLayoutData(new GridData(GridData.FILL_BOTH));

            for (; it.hasNext();) { // iterate the contribution contributions
                IContextSpotContrib contrib = (IContextSpotContrib) it.next();
                // Panels are created on the folder widget itself, as a tab item's control
                // requires.
                Composite panel = addContrib(tabs.getParnet(), contrib);
                // The tab text is the contribution's label attribute, and tabs appear in ascending
                // weight order.
                String label = contrib.getConfig().getAttribute("label");
                tabs.addControl(panel, label == null ? "" : label);
            }

            tabs.setSelection(0); // select the first

        }

        // The layout runs after all children exist, so their sizes are computed.
        layout(true);

    }

    /**
     * Creates a panel holding the contribution's control, filling the panel.
     * @param parent is the parent container
     * @param contrib is the property IContentSpotContrib
     * @return the created panel
     */
    private Composite addContrib(Composite parent, IContextSpotContrib contrib) {

        Composite panel = new Composite(parent, SWT.NONE);
        Control ctl = null;

        // The control is created before the panel gets its layout. The GridLayout and FILL_BOTH
        // data below then make it fill the panel.
        ctl = contrib.createControl(panel);

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0; 
        layout.marginWidth = 0;
        panel.setLayout(layout);

        // This replaces any layout data set in createControl, such as FILL_HORIZONTAL in Listbox
        // and Textbox, so the contribution fills both directions.
        ctl.setLayoutData(new GridData(GridData.FILL_BOTH));

        panel.layout(true); // layout this panel

        return panel;
    }



}
