package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog used by the change password contribution item for changing the
 * operating system password.
 * 
 */
public class ChangePasswordDialog extends Dialog 
		implements FocusListener, ModifyListener {

	/**
	 * The username, old password, new password, and confirmation password fields.
	 */
	protected Text userNameField;
	/**
	 * These three fields drive the OK button through focus and modify events; the user name field
	 * has no listeners.
	 */
	protected Text oldPasswordField, newPasswordField, confirmPasswordField;

	/**
	 * The message field
	 */
	protected Label messageLabel;

	/**
	 * Buttons
	 */
	protected Button portal, local;
	protected boolean portalSelected, localSelected;

	/**
	 * Helper variable to stop circular events
	 */
	private boolean initialFocusEvent = true;

	/**
	 * CREATE THE STRINGS WE NEED TO HOLD THE USERNAME, OLD PASSWORD, NEW
	 * PASSWORD AND CONFIRMATION VALUES
	 */
	protected String username = null, oldPassword = null, newPassword = null,
	confirmPassword = null;
	
	/**
	 * Message
	 */
	protected String message = null;
	
	/**
	 * Dialog Constructor initializes our parent
	 * 
	 * @param parentShell
	 */
	public ChangePasswordDialog(Shell parentShell, String msg) {
		// msg becomes red text above the form. A null message, or one of a single character, shows
		// nothing.
		super(parentShell);
		message = msg;
	}

	/**
	 * Create this dialogs area. In this instance we create our
	 * MessageLabel,UserName,oldPassword, newPassword,and ConfirmPassword Labels
	 * and fields and set their GridData..
	 * 
	 * @param parent
	 */
	protected Control createDialogArea(Composite parent) {

		// If we have a message, the place holder Message Label
		if (message != null && message.length() > 1) {
			// Dialog.createDialogArea makes a new composite on each call, so the message sits in
			// its own composite above the two-column form built below.
			Composite area = (Composite) super.createDialogArea(parent);
			messageLabel = new Label(area, SWT.WRAP);
			// Set the color to RED
			Color color = getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
			
			// Get the Parents Font define it.
			messageLabel.setFont(parent.getFont());
			messageLabel.setForeground(color);
			messageLabel.setText(message);

		}
		// The default dialog graphics for this dialog
		Composite composite = (Composite) super.createDialogArea(parent);
		// Two columns: each create method adds a label and then its field, giving one row per
		// value.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		createUserNameField(composite);
		createOldPasswordField(composite);
		createNewPasswordField(composite);
		createConfirmPasswordField(composite);

		Dialog.applyDialogFont(parent);
		// Get the Shell for this composite and defime it's text
		getShell().setText(Messages.ChangePasswordDialog_dialogTitle);
		return composite;
	}

	/**
	 * Create a username field. This is always disabled
	 * 
	 * @param parent
	 */
	private void createUserNameField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		// Set the default Text
		label.setText(Messages.ChangePasswordDialog_username);
		userNameField = new Text(parent, SWT.BORDER);
		// The field gets a one column space because of the Labels setting.
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		// 200 horizontal dialog units are 50 average characters. With a 6-pixel average character
		// width that is (200*6+2)/4 = 300 pixels.
		data.widthHint = convertHorizontalDLUsToPixels(200);

		userNameField.setLayoutData(data);
		// Disabled and filled from the OS service, so the user cannot edit the name that okPressed
		// reads.
		userNameField.setEnabled(false);
		userNameField.setText(OSServiceImpl.getOSServiceImpl().getUserName());
	}

	private void createOldPasswordField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		// Set the default text
		label.setText(Messages.ChangePasswordDialog_oldPassword);
		oldPasswordField = new Text(parent, SWT.PASSWORD | SWT.BORDER);
		// The field gets a one column space because of the Labels setting.
		oldPasswordField.addFocusListener(this);
		oldPasswordField.addModifyListener(this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		data.widthHint = convertHorizontalDLUsToPixels(200);
		oldPasswordField.setLayoutData(data);
	}

	private void createNewPasswordField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		// Set a default label text
		label.setText(Messages.ChangePasswordDialog_newPassword);

		newPasswordField = new Text(parent, SWT.PASSWORD | SWT.BORDER);
		// The field gets a one column space because of the Labels setting.
		newPasswordField.addFocusListener(this);
		newPasswordField.addModifyListener(this);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		data.widthHint = convertHorizontalDLUsToPixels(200);
		newPasswordField.setLayoutData(data);
	}

	private void createConfirmPasswordField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		// Set a default text to the label
		label.setText(Messages.ChangePasswordDialog_confirmPassword);

		confirmPasswordField = new Text(parent, SWT.PASSWORD | SWT.BORDER);
		// The field gets a one column space because of the Labels setting.
		confirmPasswordField.addFocusListener(this);
		confirmPasswordField.addModifyListener(this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		data.widthHint = convertHorizontalDLUsToPixels(200);
		confirmPasswordField.setLayoutData(data);
	}
	

	/**
	 * Determine if the Ok button is enabled depending
	 * on if the user has entered a value in any of the text fields.
	 * @see FocusListener 
	 * @see ModifyListener
	 */
	protected void checkFieldModifications() {
		// OK is enabled when any of the three password fields has text; the user name is not
		// considered. Button id 0 is IDialogConstants.OK_ID.
		boolean enabled = false;
		// Set enabled if any fields are entered.
		if (oldPasswordField.getText().length() > 0) {
			enabled = true;
		}
		if (newPasswordField.getText().length() > 0) {
			enabled = true;
		}
		if (confirmPasswordField.getText().length() > 0) {
			enabled = true;
		}
		// Get the Ok button and set it's enable level
		getButton(0).setEnabled(enabled);
	}
	

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// Get the data from all of the text fields.
		username = userNameField.getText();
		// The text is read before super.okPressed, because closing the dialog disposes these
		// widgets.
		oldPassword = oldPasswordField.getText();
		newPassword = newPasswordField.getText();
		confirmPassword = confirmPasswordField.getText();

		// With all three password fields empty, OK acts as Cancel. The return code is CANCEL, so
		// callers take their cancel path.
		if (oldPassword.length() == 0 && newPassword.length() == 0
				&& confirmPassword.length() == 0) {
			// If there are no new password information then the user may just
			// have meant to
			// cancel this dialog.
			super.cancelPressed();
			return;
		}
		super.okPressed();
	}

	/**
	 * The Values of the username text field
	 * @return String
	 */
	protected String getUsername() {
		// null until okPressed has run. The getters hold the Strings read there, so they stay
		// usable after the dialog closes.
		return username;
	}

	/**
	 * The value of the old Password
	 * @return String
	 */
	protected String getOldPassword() {
		return oldPassword;
	}

	/**
	 * The value of the new password
	 * @return String
	 */
	protected String getNewPassword() {
		return newPassword;
	}

	/**
	 * The value of the confirm password
	 * @return String
	 */
	protected String getConfirmPassword() {
		return confirmPassword;
	}

	/**
	 * On the first focus gained we disable the Ok button. 
	 * This is to fight circular events, 
	 * which is an inherent problem with Dialogs that have focus Listeners.
	 * If however the focus event continues beyond the first event 
	 * on field modification we enable the Ok button. 
	 * 
	 * @see FocusListener
	 */
	public void focusGained(FocusEvent e) {
		// The first focus event comes as the dialog opens, while every field is empty, so OK
		// starts disabled. Later focus and modify events recompute it.
		if (initialFocusEvent) {
			getButton(0).setEnabled(false);
			initialFocusEvent = false;
			return; 
		}
		checkFieldModifications();
	}

	/**
	 * When the focus is lost we determine if the Ok button can be enabled. 
	 * This is where we determine that the information has been modified and 
	 * can therefore we can work on applying it.
	 * @see FocusListener
	 */
	public void focusLost(FocusEvent e) {
		checkFieldModifications();
	}

	/**
	 * This is called by a field when typing or modifying the value
	 * @see ModifyListener.modifyText
	 */
	public void modifyText(ModifyEvent e) {
		checkFieldModifications();
	}
}
