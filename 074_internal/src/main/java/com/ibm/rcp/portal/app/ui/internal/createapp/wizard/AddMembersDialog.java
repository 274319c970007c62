package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.CommunityMember;
import com.ibm.wps.app.cai.impl.CommunityMemberImpl;
import com.ibm.wps.app.cai.impl.CommunityRoleImpl;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Adds new members dialog. Allows the user to add a member who is not in 
 * the address book. 
 */
public class AddMembersDialog extends Dialog {
	
	/**
	 * Set only in okPressed, so it stays null when the dialog is cancelled or closed another way.
	 */
	private CommunityMember member;
	private Text displayNameText;
	private Text IdText;
	private Text roleIdText;
	
	/**
	 * Creates a new dialog
	 * @param parentShell parent of this dialog
	 */
	public AddMembersDialog(Shell parentShell){
		super(parentShell);
	}
	
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.getString("AddMembersDialog.title")); //$NON-NLS-1$
    }

    protected Control createDialogArea(Composite parent) {
    	
        // The superclass gives back a composite with a GridLayout, which is why the cast below
        // holds; one column stacks each label above its field.
        Composite composite = (Composite) super.createDialogArea(parent);

        GridLayout layout= (GridLayout) composite.getLayout();
        layout.numColumns = 1;
        GridData gd = new GridData(GridData.FILL_BOTH);
        // Preferred width of about 65 average characters in the dialog font, so the empty fields
        // do not open too narrow.
        gd.widthHint = convertWidthInCharsToPixels(65);
        composite.setLayoutData(gd);
        
        new Label(composite, SWT.NONE).setText(Messages.getString("AddMembersDialog.name")); //$NON-NLS-1$
        displayNameText =   new Text(composite,SWT.SINGLE | SWT.BORDER);
        displayNameText.setLayoutData(new GridData(GridData.FILL_BOTH));

        new Label(composite, SWT.NONE).setText(Messages.getString("AddMembersDialog.id")); //$NON-NLS-1$
        IdText =   new Text(composite,SWT.SINGLE | SWT.BORDER);
        IdText.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        new Label(composite, SWT.NONE).setText(Messages.getString("AddMembersDialog.role.id")); //$NON-NLS-1$
        roleIdText =   new Text(composite,SWT.SINGLE | SWT.BORDER);
        roleIdText.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        applyDialogFont(composite);

        return composite;
    }

	
	protected void createButtonsForButtonBar(Composite parent) { 
		// create OK and Cancel buttons by default 
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("AddMembersDialog.add"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false); 
	}
	
	protected void okPressed(){
		//create the new member
		member = new CommunityMemberImpl(IdText.getText(),"DN",displayNameText.getText(),new CommunityRoleImpl(roleIdText.getText()));
		super.okPressed();
	}
	
	/**
	 * Returns the member created in the dialog
	 * @return the community member created in the dialog
	 */
	public CommunityMember getNewMember(){
		return member;
	}
}
