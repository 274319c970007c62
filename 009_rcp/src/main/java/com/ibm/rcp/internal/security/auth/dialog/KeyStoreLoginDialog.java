/*
 * Shows a key store password dialog whose layout computeUIPattern picks from the callback array. A
 * deny or delete notice shows only the message from callback 0. A choice pattern adds radio
 * buttons that write into the ChoiceCallback at index 2. A password pattern adds a password field,
 * an optional confirm field and, when SSOUtils allows it, a remember checkbox driven by the last
 * callback. Controls sit in a FormLayout, and each create method returns the control that the next
 * one attaches below. okPressed copies the typed passwords into callbacks 1 and 2 only in the
 * password pattern.
 */
package com.ibm.rcp.internal.security.auth.dialog;

import com.ibm.rcp.internal.security.auth.SSOUtils;
import com.ibm.rcp.internal.security.auth.ui.DialogMessages;
import com.ibm.rcp.internal.security.auth.ui.Messages;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog for KeyStore password authentication callbacks.
 */
public class KeyStoreLoginDialog extends AbstractLoginDialog {
	
	// Password Text Field
	private Text passwordText;
	// PasswordConfirmation Text Field
	private Text confirmText;
	
	/**
	 * Width in pixels of the password fields, used as their right attachment; it matches the 350
	 * pixel prompt label.
	 */
	private int promptSize = 350;
	
	/**
	 * These values name the patterns and also serve as indexes: 0 and 1 are the choice indexes
	 * written to the ChoiceCallback, 2 is that callback's position, and CALLBACK_USERPASS - 2 and
	 * - 1 give positions 1 and 2 of the password and confirm callbacks.
	 */
	private static final int CALLBACK_PROMPT_DENY = 0;
	private static final int CALLBACK_PROMPT_DELETE = 1;
	private static final int CALLBACK_PROMPT_CHOICE = 2;
	private static final int CALLBACK_USERPASS = 3;

	/**
	 * Constructs a new instance.
	 * 
	 */	
	public KeyStoreLoginDialog() {
		// Made on any thread, as logins off the UI thread make their handler there; the dialog
		// takes the active shell as its parent when handle() opens it on the UI thread.
		super(null);
	}
	
	@Override
	protected void configureShell(Shell theShell) {
		super.configureShell(theShell);
		theShell.setText(Platform.getProduct().getName());
		// Open the parent shell if it is hidden
		if (theShell.getParent() instanceof Shell) {
			Shell parentShell = (Shell) theShell.getParent();
			if (parentShell != null && !parentShell.isVisible()) {
				parentShell.open();
			}
		}		
	}

	@Override
	protected Control createContents(Composite theParent) {
		// Parent Content Creation
		Control contents = super.createContents(theParent);
		// Image
		if (titleImage != null) {
			setTitleImage(titleImage);	
		}
		// Background Color of Header
		setTitleAreaColor(new RGB(255, 255, 255));
		// Disable OK button on deny request
		if (computeUIPattern() == CALLBACK_PROMPT_DENY) {
			// In the deny pattern OK stays disabled, so the only way out is the Cancel button,
			// relabelled as exit below for every pattern.
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
		getButton(IDialogConstants.CANCEL_ID).setText(DialogMessages.KeyStoreLoginDialog_exit);
		// Contents are packed before the shell so the shell's size follows the area built for the
		// chosen pattern.
		contents.pack();
		
		super.getShell().pack();
		setShellLocation();
		return contents;
	}

	@Override
	protected Control createDialogArea(Composite theParent) {
		
		// Store Composite Parent
		final Composite composite = (Composite) super.createDialogArea(theParent);
		// The base area fills the dialog; all pattern controls go into compositeMain, whose
		// FormLayout leaves a 10 pixel margin.
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Store Composite Main
		Composite compositeMain = new Composite(composite, SWT.NONE);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		compositeMain.setLayout(layout);
		
		// UI Pattern	
		switch (computeUIPattern()) {
			case CALLBACK_PROMPT_DENY:
			case CALLBACK_PROMPT_DELETE:
				createPromptLabel(compositeMain);
				break;
			case CALLBACK_PROMPT_CHOICE:		
				createChoiceGroup(compositeMain, createPromptLabel(compositeMain));
				break;
			case CALLBACK_USERPASS:
				// Example with SSO allowed and four callbacks [text, password, confirm,
				// confirmation]: password, then confirm, then the checkbox under the confirm
				// field; with three callbacks the checkbox goes directly under the password field.
				createPasswordText(compositeMain, createPasswordLabel(compositeMain, createPromptLabel(compositeMain)));
				if (SSOUtils.isSSOAllowed()) {
					if (getCallbacks().length > 3) {
						createConfirmText(compositeMain, createConfirmLabel(compositeMain, passwordText));
						createPersistSelection(compositeMain, confirmText);
					} else {
						createPersistSelection(compositeMain, passwordText);
					}
				} else {
 					// Without SSO a third callback is taken as the confirm password, and no
 					// checkbox is made.
 					if (getCallbacks().length > 2) {
						createConfirmText(compositeMain, createConfirmLabel(compositeMain, passwordText));
					}
				}
				break;
			default:
				break;
		}
		
		compositeMain.pack();
		return compositeMain;
	}
		
	/**
	 * This dialog does not need progress monitor.
	 */
	public IProgressMonitor getProgressMonitor() {
		return null;
	}
	
	/**
	 * This dialog does not support handleLoginException.
	 */
	public void handleLoginException(LoginException e) {
	}
	

	@Override
	protected void okPressed() {
		// 3 is CALLBACK_USERPASS, the only pattern with text fields.
		if (3 == computeUIPattern()) {
			Callback[] callbacks = getCallbacks();
			// Set Password
			((PasswordCallback)callbacks[CALLBACK_USERPASS - 2]).setPassword(passwordText.getTextChars());
			
			// These conditions match the branches in createDialogArea, so confirmText is read only
			// when it was created.
			if ((SSOUtils.isSSOAllowed() && callbacks.length > 3) || 
			   (!SSOUtils.isSSOAllowed() && callbacks.length > 2)) {
				((PasswordCallback)callbacks[CALLBACK_USERPASS - 1]).setPassword(confirmText.getTextChars());
			}
		}
		
		// Calls parent handling
		super.okPressed();
	}
	
	// ******************************************
	// ********** UI Pattern Creation ***********
	// ******************************************	
	
	private Group createChoiceGroup(Composite theParent, Control theControl) {
		// Two columns pair each radio button with its wrapping description, and the group sits 10
		// pixels below the prompt label.
		Group grpPrompt = new Group(theParent, SWT.NONE);
		
		{
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			grpPrompt.setLayout(layout);		
		}
		
		{
			FormData fd = new FormData();
			fd.top = new FormAttachment(theControl, 10);
			grpPrompt.setLayoutData(fd);	
		}
		

		// Neither radio starts selected, so the ChoiceCallback changes only when one is clicked.
		Button btnDeny = new Button(grpPrompt, SWT.RADIO);
			
			// Selecting this radio stores choice 0, deny, in the ChoiceCallback at index 2.
			btnDeny.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent theSelectionEvent){
					((ChoiceCallback)getCallbacks()[CALLBACK_PROMPT_CHOICE]).setSelectedIndex(CALLBACK_PROMPT_DENY);
				}
			});
				
			{
				GridData gridData = new GridData();
				gridData.verticalAlignment = GridData.BEGINNING;
			
				btnDeny.setLayoutData(gridData);
			}
			
		Label lblDenyDesc = new Label(grpPrompt, SWT.WRAP);
		
			lblDenyDesc.setText(Messages.KeyStoreLoginDialog_sso_deny);
			
			{
				GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
				// A width hint of 325 makes the description wrap inside the group.
				gridData.widthHint = 325;
				
				lblDenyDesc.setLayoutData(gridData);
			}
			
		Button btnDelete = new Button(grpPrompt, SWT.RADIO);
			
			{
				GridData gridData = new GridData();
				gridData.verticalAlignment = GridData.BEGINNING;
			
				btnDelete.setLayoutData(gridData);
			}
			
			// Selecting this radio stores choice 1, delete.
			btnDelete.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent theSelectionEvent){
					((ChoiceCallback)getCallbacks()[CALLBACK_PROMPT_CHOICE]).setSelectedIndex(CALLBACK_PROMPT_DELETE);
				}
			});
		
		Label lblDeleteDesc = new Label(grpPrompt, SWT.WRAP);	
			
			lblDeleteDesc.setText(Messages.KeyStoreLoginDialog_sso_delete);
			
			{
				GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
				gridData.widthHint = 325;
			
				lblDeleteDesc.setLayoutData(gridData);
			}
			
		return grpPrompt;
	}
	
	private Label createPromptLabel(Composite theParent) {
		Label lblDesc = new Label(theParent, SWT.WRAP);
		// Callback 0 must be a TextOutputCallback in every pattern; the 350 pixel width hint makes
		// a long message wrap.
		lblDesc.setText(((TextOutputCallback)getCallbacks()[0]).getMessage());
		lblDesc.setLayoutData(new FormData(350, SWT.DEFAULT));
		
		return lblDesc;
	}
	
	private Label createPasswordLabel(Composite theParent, Label theDescription) {
		
		Label lblPassword = new Label(theParent, SWT.NONE);
		// Prompt text comes from the PasswordCallback at index 1, and the label sits 10 pixels
		// below the description.
		lblPassword.setText(((PasswordCallback)getCallbacks()[CALLBACK_USERPASS - 2]).getPrompt());
		FormData fd = new FormData();
		fd.top = new FormAttachment(theDescription, 10);
		lblPassword.setLayoutData(fd);
	
		return lblPassword;
	}
	
	private void createPasswordText(Composite theParent, Label theLabel) {
		passwordText = new Text(theParent, SWT.BORDER | SWT.PASSWORD);
		 
		{
			passwordText.setEchoChar('*');
			
			FormData fd = new FormData();
			
			// The field runs from the left edge to promptSize pixels, 3 pixels under its label.
			fd.left = new FormAttachment(0,0);
			fd.top = new FormAttachment(theLabel, 3);
			fd.right = new FormAttachment(0, promptSize);
			
			passwordText.setLayoutData(fd);
		}		
	}
	
	private Label createConfirmLabel(Composite theParent, Text theText) {
		Label lblPasswordConfirm = new Label(theParent, SWT.NONE);
	
		{
			// Prompt text comes from the second PasswordCallback, at index 2.
			lblPasswordConfirm.setText(((PasswordCallback)getCallbacks()[CALLBACK_USERPASS-1]).getPrompt());	
			
			FormData fd = new FormData();
			fd.top = new FormAttachment(theText, 10);
			
			lblPasswordConfirm.setLayoutData(fd);
		}
		
		return lblPasswordConfirm;
	}
	
	private void createConfirmText(Composite theParent, Label theLabel) {
		confirmText = new Text(theParent, SWT.BORDER | SWT.PASSWORD);
			
		confirmText.setEchoChar('*');
			
		{
			FormData fd = new FormData();
				
			fd.left = new FormAttachment(0,0);
			fd.top = new FormAttachment(theLabel, 3);
			fd.right = new FormAttachment(0, promptSize);
				
			confirmText.setLayoutData(fd);
		}
	}
	
	private Button createPersistSelection(Composite theParent, Text theText) {
		
		// The ConfirmationCallback is taken as the last callback, so its index is 3 with four
		// callbacks and 2 with three.
		final int location = (getCallbacks().length-1);
		
		Button btnRememberPassword = new Button(theParent, SWT.CHECK);
	
		{
			btnRememberPassword.setText(((ConfirmationCallback)getCallbacks()[location]).getPrompt());
			
			btnRememberPassword.addSelectionListener(new SelectionListener() {	
				public void widgetSelected(SelectionEvent theSelectionEvent){						
					final Button widget = (Button) theSelectionEvent.widget;
										
					((ConfirmationCallback)getCallbacks()[location]).setSelectedIndex(
						widget.getSelection() ? ConfirmationCallback.YES : ConfirmationCallback.NO);
				}

				public void widgetDefaultSelected(SelectionEvent theSelectionEvent) {}
			});
				
			// The initial state comes from the default option, and the next line stores it at once
			// so the callback holds a choice even without a click.
			btnRememberPassword.setSelection(((ConfirmationCallback)getCallbacks()[location]).getDefaultOption() == ConfirmationCallback.YES);
				
			((ConfirmationCallback)getCallbacks()[location]).setSelectedIndex(btnRememberPassword.getSelection() ? ConfirmationCallback.YES : ConfirmationCallback.NO);
				
			{
				FormData fd = new FormData();
				fd.top = new FormAttachment(theText, 10);
				btnRememberPassword.setLayoutData(fd);
			}
		}
		
		return btnRememberPassword;
	}
	
	// This is a little helper method that tries to determine which UI to use for the
	// Password Dialog
	private int computeUIPattern() {
		// Index 0 as text with index 1 as password gives the password pattern. Otherwise a second
		// TextOutputCallback's message must equal "Deny", "Delete" or "Prompt" exactly, including
		// case. A null array, fewer than two callbacks, a null message or any other tag returns
		// -1.
		Callback[] callbacks = getCallbacks();
		
		// UI Version with Password and Confirm Password
		if (callbacks != null && callbacks.length > 1 && callbacks[0] instanceof TextOutputCallback
				&& callbacks[1] instanceof PasswordCallback) {
			return CALLBACK_USERPASS;
		}
		
		// UI Version with Choice Handling
		if (callbacks != null && callbacks.length > 1 && callbacks[0] instanceof TextOutputCallback
				&& callbacks[1] instanceof TextOutputCallback) {
			// Look for Descriptors
			String sTag = ((TextOutputCallback)callbacks[1]).getMessage();
			
			if ("Deny".equals(sTag)) {
				return CALLBACK_PROMPT_DENY;
			}
			
			if ("Delete".equals(sTag)) {
				return CALLBACK_PROMPT_DELETE;
			}
			
			if ("Prompt".equals(sTag)) {
				return CALLBACK_PROMPT_CHOICE;
			}
			
		}
		
		return -1; 
	}

}
