/*
 * Shows a modal prompt for a user name and password for a named account. The title and message
 * depend on whether the account has to be created or authentication failed. The text box values
 * are copied into fields only when OK is pressed with both boxes filled in. Otherwise a hidden red
 * error label is shown and the dialog stays open. Callers read getUserName and getPassword after
 * the dialog closes.
 */
package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.internal.Toolbox;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AccountDialog extends Dialog {

	/**
	 * False selects the create-account title and message, true selects the authentication-failed
	 * text and its extra line.
	 */
	private boolean accountExists;
	private Text userNameText;
	private Text passwordText;
	/**
	 * Stays an empty array unless OK is accepted.
	 */
	private char[] password;
	private String userName;
	private String accountName;
	private Label errorLabel;
	
	/**
	 * @return true if the text boxes contain non-empty strings
	 */
	private boolean validate() {
		// Only a truly empty box fails the check, so text made only of spaces passes.
		if (userNameText.getText().equals("") || passwordText.getText().equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return true;
	}

	/**
	 * Create a new account dialog box
	 * 
	 * @param parentShell
	 * @param userName
	 * @param accountName
	 * @param accountExists
	 */
	public AccountDialog(Shell parentShell, String userName, String accountName, boolean accountExists) {
		super(parentShell);
		this.userName = userName;
		this.accountName = accountName;
		this.accountExists = accountExists;
		// Starts empty so that getPassword gives a non-null array even after cancel.
		this.password = new char[0];
		String title = ""; //$NON-NLS-1$
	}

	/**
	 * Overriding method from Dialog so that I can add my own behavior
	 */
	protected Control createDialogArea(Composite parent) {

		// Reacts only to Escape, which sets CANCEL and closes. It is attached to the composite and
		// to both text boxes.
		KeyListener enterKeyListener = new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					setReturnCode(CANCEL);
					close();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		};

		// create a composite with standard margins and spacing
		Composite composite = new Composite(parent, SWT.NONE);
		composite.addKeyListener(enterKeyListener);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		// Create the message
		Label message = new Label(composite, SWT.WRAP);
		if (!this.accountExists) { // account does not exist
			parent.getShell().setText(Toolbox.getResourceString("AccountDialog.TitleCreateAccount")); //$NON-NLS-1$
			message.setText(Toolbox.getResourceString("AccountDialog.AccountDoesNotExist", new String[] {accountName})); //$NON-NLS-1$			
		} else {
			// account authentication failed
			parent.getShell().setText(Toolbox.getResourceString("AccountDialog.TitleAuthFailed")); //$NON-NLS-1$
			message.setText(Toolbox.getResourceString("AccountDialog.AuthFailed", new String[] {accountName})); //$NON-NLS-1$
			// This second line spans both grid columns, as the main message does.
			Label message2 = new Label(composite, SWT.WRAP);
			message2.setText(Toolbox.getResourceString("AccountDialog.AuthFailed2")); //$NON-NLS-1$
			GridData gd = new GridData();
			gd.horizontalSpan = 2;
			// A 60-character width hint lets the SWT.WRAP labels wrap instead of widening the
			// dialog to fit the text.
			gd.widthHint = convertWidthInCharsToPixels(60);
			message2.setLayoutData(gd);
		}
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		gd.widthHint = convertWidthInCharsToPixels(60);
		message.setLayoutData(gd);
		
		// Invisible Error message
		errorLabel = new Label(composite, SWT.NONE);
		errorLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		errorLabel.setText(Toolbox.getResourceString("AccountDialog.UserPassRequired")); //$NON-NLS-1$
		GridData gd2 = new GridData();
		gd2.horizontalSpan = 2;
		errorLabel.setLayoutData(gd2);
		errorLabel.setVisible(false);
		
		// First text box for user name
		Label userNameLabel = new Label(composite, SWT.NONE);
		userNameLabel.setText(Toolbox.getResourceString("AccountDialog.UserName")); //$NON-NLS-1$
		userNameText = new Text(composite, SWT.NONE);
		userNameText.addKeyListener(enterKeyListener);
		// Pre-fills the box with the user name given to the constructor or setter.
		if (userName != null) {
			userNameText.setText(userName);
		}
		gd = new GridData();
		gd.widthHint = convertWidthInCharsToPixels(50);
		userNameText.setLayoutData(gd);

		// Second text box for password
		Label passwordLabel = new Label(composite, SWT.NONE);
		passwordLabel.setText(Toolbox.getResourceString("AccountDialog.Password")); //$NON-NLS-1$
		passwordText = new Text(composite, SWT.PASSWORD);
		passwordText.addKeyListener(enterKeyListener);
		gd = new GridData();
		gd.widthHint = convertWidthInCharsToPixels(50);
		passwordText.setLayoutData(gd);

		composite.pack(true);
		return composite;
	}

	/**
	 * @return the userName in the text box
	 */
	public String getUserName() {
		// Returns the field, not the box. The field holds the constructor or setter value until OK
		// copies the typed text into it.
		return userName;
	}

	/**
	 * Null is stored as an empty string. The text box is updated only if createDialogArea has
	 * already made it.
	 */
	public void setUserName(String userNameStr) {
		if (userNameStr != null) {
			if (this.userNameText != null) {
				this.userNameText.setText(userNameStr);
				this.userName = userNameStr;
			} else {
				this.userName = userNameStr;
			}
		} else {
			if (this.userNameText != null) {
				this.userNameText.setText("");
			}
			this.userName = "";
		}
	}
	
	/**
	 * @return the password in the text box
	 */
	public char[] getPassword() {
		return password;
	}

	protected void okPressed() {
		if (validate()) {
			// Copied before super.okPressed, which sets the OK code and closes the dialog,
			// disposing the text widgets.
			password = passwordText.getText().toCharArray();
			userName = userNameText.getText();
			super.okPressed();
		} else {
			// The dialog stays open so the user can fill in the missing field.
			errorLabel.setVisible(true);
		}
	}
	
	protected void cancelPressed() {
		super.cancelPressed();
	}
}
