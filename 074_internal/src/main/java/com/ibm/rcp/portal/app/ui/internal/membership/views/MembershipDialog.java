/*
 * Selection dialog that shows the members of one application's community as a resizable tree of
 * roles and their members, under a read-only access notice. The constructor turns the application
 * key into a GUID and builds one MembershipInputProvider, which createTreeViewer hands to a
 * MembershipContentProvider and also sets as the viewer input.
 */
package com.ibm.rcp.portal.app.ui.internal.membership.views;

import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.guid.GUID;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.SelectionDialog;

public class MembershipDialog extends SelectionDialog {

	
	class ViewLabelProvider extends LabelProvider {
		public String getText(Object obj) {
			return obj.toString();
		}
		public Image getImage(Object obj) {
			return null;
		}
	}
	
	private MembershipInputProvider input;
	
	public MembershipDialog (Shell parentShell,String appKey){
		super(parentShell);
		
		// SWT.RESIZE is OR-ed into the inherited style so the user can enlarge the tree.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		GUID appGuid = new GUID(appKey);
		input = new MembershipInputProvider(appGuid);
	}
	
    protected Control createDialogArea(Composite parent) {
        Composite comp = (Composite) super.createDialogArea(parent);

        Text text = new Text(comp,SWT.MULTI | SWT.READ_ONLY);
        text.setFont(comp.getFont());
        text.setText(Messages.getString("MembershipView.access.restricted"));
        
        TreeViewer treeViewer = createTreeViewer(comp);
        
        GridData spec = new GridData(GridData.FILL_BOTH);
        Tree tree = treeViewer.getTree();
        tree.setLayoutData(spec);
        tree.setFont(comp.getFont());
        
        return comp;
    }
	
	protected TreeViewer createTreeViewer(Composite parent) {
		
		TreeViewer viewer = new TreeViewer(new Tree(parent, SWT.SINGLE| SWT.BORDER));

		// The content provider reads the role map from the provider when it is constructed, so the
		// community is fetched here rather than in the dialog constructor.
		viewer.setContentProvider(new MembershipContentProvider(input));
		viewer.setLabelProvider(new ViewLabelProvider());
        viewer.setInput(input);
        
		return viewer;
	}
}
