/*
 * Lets the user either take a frequently used template from a list kept in dialog settings per
 * portal host, or choose to pick one from the library on a separate page. The radio buttons set
 * addChooseTeplPage, and getNextPage reads it to decide the route. With the library route the
 * wizard's normal next page follows. Otherwise the selected name and its ID go into the shared
 * settings and the wizard jumps straight to the finish page. Stored entries have the form
 * "name@id".
 */
package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Second wizard page
 */
public class CAWizardPageTwo extends WizardPage {

    // trace
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    private static String CLASS_NAME = CAWizardPageTwo.class.getName();
    
    /**
     * Radio for the frequently used list; selected by default and disabled when that list is
     * empty.
     */
    private Button radioUseFreq;
    private Button radioChooseTempl;
    /**
     * Read-only drop-down of template names parsed from the stored entries.
     */
    private Combo templCombo;
    
    /**
     * Filled by scanning the wizard's pages in getNextPage, not at construction.
     */
    private CAWizardPageChooseTempl chTemplPage;
    private CAWizardPageFinish pageFinish;
    /**
     * True when the user must pick the template on the library page; false when the combo's choice
     * is used.
     */
    private boolean addChooseTeplPage;
    
    /**
     * Shared plugin settings; this page writes "templName" and "templID" here for the finish page.
     */
    private IDialogSettings dset;
    
    // templates list
    private String[] templates;
    
    /**
     * Constructor for CAWizardPageTwo.
     * @param selection
     */
    public CAWizardPageTwo(ISelection selection) {
        super("wizardPage");
        setTitle(Messages.CAWizardPageCommonCreateAppChooseTemplate_title);
        dset = PortalCaiUIPlugin.getDefault().getDialogSettings();
    }

    /**
     * @see WizardPage IDialogPage#createControl(Composite)
     */
    public void createControl(final Composite parent) {
        //Initialize
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;

        // Choose method for template selection
        
        // use frequently used templates
        radioUseFreq = new Button(container, SWT.RADIO);
        // Frequent mode is the default; the check near the end of createControl switches to
        // library mode when no entries were loaded.
        radioUseFreq.setSelection(true);
        radioUseFreq.setText(Messages.CAWizardPageTwo_freq_used_template);
        radioUseFreq.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleSelection();
            }

            private void handleSelection() {
                // SWT sends the event to both the radio turning on and the one turning off, so
                // this acts only when this button becomes selected.
                if (radioUseFreq.getSelection()) {
                    templCombo.setEnabled(true);
                    addChooseTeplPage = false;
                    // updateButtons makes the container refresh Next/Finish at once for the new
                    // route.
                    setPageComplete(true);
                    getContainer().updateButtons();
                }
            }
        });

        // Frequently used templates list
        templCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Layout: section "FreqUsedTemplatesSection", inside it one subsection per portal host
        // name, holding a "templates" string array.
        IDialogSettings freqUstTemplSec = PortalCaiUIPlugin.getDefault().getDialogSettings().getSection("FreqUsedTemplatesSection"); //$NON-NLS-1$

        URL url = null;
        if (freqUstTemplSec != null) {
            try {
                url = PortalCaiURL.getHomePortalServerUrl();
            } catch (CompositeApplicationException e) {
                logger.logp(Level.WARNING, CLASS_NAME, "createControl", Messages.CAWizardPageTwo_compositeAppException, e);
            }
            // Keyed by the host, so each server has its own list; if the URL lookup failed,
            // nothing is loaded.
            IDialogSettings splSect = (url != null) ? freqUstTemplSec.getSection(url.getHost()) : null;
            if  (splSect != null){
                templates = splSect.getArray("templates");
                if (templates != null) {
                    for (int i = 0; (templates != null) && (i < templates.length); i++) {
                        // parse templates to get template name
                        int ind = templates[i].indexOf("@");//$NON-NLS-1$
                        // ind > 0 needs at least one character before the '@'; entries with no '@'
                        // or starting with '@' are skipped. For "Sales@abc", ind is 5 and the name
                        // is "Sales".
                        if (ind > 0) {
                            String templName = templates[i].substring(0, ind);
                            if (templName != null)
                                templCombo.add(templName);
                        }
                    }
                    // The first name is preselected so the combo text is not empty when the
                    // frequent route is used.
                    if (templCombo.getItems().length > 0)
                        templCombo.select(0);
                }
            }
        }
        
        // Explicitly choose template
        radioChooseTempl = new Button(container, SWT.RADIO);
        radioChooseTempl.setText(Messages.CAWizardPageTwo_choose_template_from_lib);
        radioChooseTempl.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleSelection();
            }

            private void handleSelection() {
                if (radioChooseTempl.getSelection()) {
                    templCombo.setEnabled(false);
                    addChooseTeplPage = true;
                    setPageComplete(true);
                    getContainer().updateButtons();
                }
            }
        });
        
        // disable 'Use template frequently used' option if there are no templates there
        if (templCombo.getItemCount() == 0) {
            // With no stored templates only the library route is possible, so that radio is forced
            // on and the combo disabled.
            radioUseFreq.setEnabled(false);
            radioUseFreq.setSelection(false);
            radioChooseTempl.setSelection(true);
            templCombo.setEnabled(false);
            addChooseTeplPage = true;
        }

        // Either route is a valid choice, so this page is always complete.
        setPageComplete(true);
        setControl(container);
    }

    /**
     * Maps the combo text back to its ID by matching names against the stored entries; for
     * "Sales@abc" with "Sales" selected, templID becomes "abc". The first match wins and the loop
     * stops; with no match templID keeps its previous value, while templName is always written.
     */
    protected void handleTemplSelection() {
        String templName = templCombo.getText();
        
        if (templates != null) {
            for (int i = 0; (templates != null) && (i < templates.length); i++) {
                // parse templates to get template Id retrieved when creating a template collector
                int ind = templates[i].indexOf("@");//$NON-NLS-1$
                if (ind > 0) {
                    String tmpl = templates[i].substring(0, ind);
                    String id = templates[i].substring(ind+1);
                    if (templName.equals(tmpl)) {
                        dset.put("templID", id);
                        break;
                    }
                }
            }
        }
        dset.put("templName", templName);
    }

    /**
     * Chooses the route at the moment Next is evaluated and rescans and logs all pages on each
     * call.
     */
    public IWizardPage getNextPage() {

        IWizardPage[] pages;
        CAWizard wizard = (CAWizard) getWizard();
        // Without a wizard there is no page list to route through.
        if (wizard == null)
            return null;

        logger.info("\nIn Page Two...");
        pages = wizard.getPages();
        for (int i = 0; i < pages.length; i++) {
            logger.info(new StringBuilder("Page #").append(i+1).append(" name: ").append(pages[i].getName())
                    .append(" title: ").append(pages[i].getTitle())
                    .append(" is complete ").append(pages[i].isPageComplete()).toString()); //$NON-NLS-1$
            if (pages[i] instanceof CAWizardPageFinish)
                pageFinish = (CAWizardPageFinish) pages[i];
            else if (pages[i] instanceof CAWizardPageChooseTempl)
                chTemplPage = (CAWizardPageChooseTempl) pages[i];
        }
        // Library route: the choose page is marked incomplete so the user has to pick there before
        // going on, and the wizard's default order supplies the next page.
        if (addChooseTeplPage) {
            if (chTemplPage != null)
                chTemplPage.setPageComplete(false);
            return wizard.getNextPage(this);
        } else {
            // save selected template in internal dialog settings
            handleTemplSelection();
            // Frequent route: the skipped choose page is marked complete so it does not count as
            // unfinished.
            if (chTemplPage != null)
                chTemplPage.setPageComplete(true);
            // Null if the wizard has no CAWizardPageFinish among its pages.
            return pageFinish;
        }
    }
}
