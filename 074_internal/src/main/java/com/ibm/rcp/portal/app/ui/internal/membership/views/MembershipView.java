/*
 * View that lists an application's community members under their localized role titles, built
 * directly as SWT TreeItems rather than through a viewer. The application comes from the static
 * field set by setCurrentApp, which must hold a GUID string before createPartControl runs.
 * createPartControl then builds a grid-filling container, a read-only access notice, the
 * MembershipInputProvider for that GUID and finally the members tree, which setFocus relies on.
 */
package com.ibm.rcp.portal.app.ui.internal.membership.views;

import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.guid.GUID;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Workbench view that shows the members of the current application's
 * community, grouped by role, in a tree.
 */
public class MembershipView extends ViewPart {
	/**
	 * Static, so one setCurrentApp call applies to every instance of this view created afterwards.
	 */
	private static String app;
	private Tree membersTree;
	private MembershipInputProvider input;

    /*
     * Content provider returning a fixed set of sample elements.
     */
    class ViewContentProvider implements IStructuredContentProvider {

        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

        public void dispose() {
		}

        public Object[] getElements(Object parent) {
			return new String[] { "One", "Two", "Three" };
		}
	}

    /*
     * The label provider class is responsible for translating objects in the
     * model into images and labels to be displayed in the view.
     */

    static class ViewLabelProvider extends LabelProvider implements
            ITableLabelProvider {
        final MembershipView view;

        ViewLabelProvider(MembershipView actionView) {
            this.view = actionView;
        }
        public String getColumnText(Object obj, int index) {
            return getText(obj);
        }

        public Image getColumnImage(Object obj, int index) {
            return getImage(obj);
        }

        public Image getImage(Object obj) {
            return PlatformUI.getWorkbench().getSharedImages().getImage(
                    ISharedImages.IMG_OBJ_ELEMENT);
        }
    }

    static class NameSorter extends ViewerSorter {
        final MembershipView view;
        NameSorter(MembershipView actionView) {
            this.view = actionView;
        }
    }

    /**
     * Only stores the value; views already open are not rebuilt, since createPartControl reads it
     * once.
     */
    public static void setCurrentApp(String appGuid) {
    	MembershipView.app = appGuid;
    }
    
    /**
     * Creates the view's controls for the current application.
     */
    public void createPartControl(Composite parent) {
        Composite comp = (Composite) createInfoInArea(parent);
        createButtonBar(comp);
        
        GUID appGuid = new GUID(app);
		// The input must exist before createMembersArea, which reads the role map from it.
		this.input = new MembershipInputProvider(appGuid);
        createMembersArea(comp);
    }

    /**
     * Passing the focus request to the members tree.
     */
    public void setFocus() {
		// membersTree is assigned in createMembersArea, so this relies on createPartControl having
		// run.
		membersTree.setFocus();
	}

    private Control createInfoInArea(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        // A single-column grid stacks the notice above the members group.
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        comp.setLayout(layout);
        GridData spec = new GridData(GridData.FILL_BOTH);
        comp.setLayoutData(spec);
        comp.setFont(parent.getFont());
        return comp;
    }
    
    private Control createButtonBar(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        comp.setLayout(layout);
        // Aligned to the start and not grabbing space, so the notice keeps its natural size while
        // the members group below takes the rest.
        GridData spec = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        
        comp.setLayoutData(spec);
        comp.setFont(parent.getFont());
        
        Text text = new Text(comp,SWT.MULTI | SWT.READ_ONLY);
        text.setFont(parent.getFont());
        text.setText(Messages.getString("MembershipView.access.restricted"));
        
        return comp;
    }
    
    /**
     * Add the bottom section that will hold the Members/Roles area
     */
    private Control createMembersArea(Composite parent){
    	
    	Group composite = new Group(parent, SWT.NONE);
        
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        composite.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(gd);
        
        membersTree = new Tree(composite, SWT.NONE);
        membersTree.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        
        // Loaded lazily by the provider on the first call; null means the community could not be
        // obtained, which the else branch handles.
        HashMap treeEntries = input.getMembersByRole();
        if(treeEntries != null){
        	Set set = treeEntries.keySet();
        	// Roles appear in HashMap iteration order, not sorted; each key is a localized role
        	// title, so roles sharing a title appear only once.
        	for( String key : (Set<String>)set){
        		TreeItem respItem = new TreeItem(membersTree, SWT.NONE);
            	respItem.setText(key);
            	
            	// Check for members in role
            	LinkedList list  = (LinkedList)treeEntries.get(key);
            	// Every role key has a list created by the provider, so this is never null; a role
            	// with two members yields two children, while one with none still gets a single
            	// child holding the empty message.
            	if(list.isEmpty()){
            		TreeItem t = new TreeItem(respItem, SWT.NONE);
            		t.setText(Messages.getString("MembershipView.empty"));
            	}else{
	            	for(String s : (LinkedList<String>)list){
	            		TreeItem t = new TreeItem(respItem, SWT.NONE);
	            		t.setText(s);
	            	}
            	}
        	}
        }else{
        	// Without a community the tree shows a single top-level placeholder item.
        	TreeItem respItem = new TreeItem(membersTree, SWT.NONE);
        	respItem.setText(Messages.getString("MembershipView.empty"));
        }
        
        return composite;
    }

}
