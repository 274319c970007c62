/*
 * Provides a preference page for changing the operating system password. It lays out a disabled
 * user name field, three password fields and a change button. Modify listeners on the password
 * fields turn the button on while any of them holds text. A click compares the new and confirm
 * values, then calls the OS service and shows either a success box or an error box chosen by the
 * exception's type. init must run before createContents, because the user name field reads
 * osServiceImpl.
 */
package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.services.os.PasswordChangeException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ChangePasswordPreferencePage extends PreferencePage 
implements IWorkbenchPreferencePage {
	
	private static final Logger logger = Logger.getLogger(ChangePasswordPreferencePage.class.getPackage().getName());

	/**
	 * Set only in init, and dereferenced when the user name field is built and when the button is
	 * clicked.
	 */
	private OSServiceImpl osServiceImpl;

	/**
	 * The buttons
	 */
	Button cpButton;

	/**
	 * The text fields
	 */
	Text userNameField, oldPasswordField, newPasswordField, confirmPasswordField;

	
	/**
	 * With two columns, each label sits beside its field. The four pairs fill four rows, so the
	 * button added last lands in the first column of a fifth row.
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		createUserNameField(composite);
		createOldPasswordField(composite);
		createNewPasswordField(composite);
		createConfirmPasswordField(composite);
		createEnterButton(composite);
		
		return composite;
	}

	/**
	 * Initialize the page.
	 * 
	 */
	public void init(IWorkbench workbench) {
		// Hides the standard Restore Defaults and Apply buttons, so the password changes only
		// through cpButton.
		noDefaultAndApplyButton();
		// The native library is loaded before the service is fetched, the same order the
		// contribution item's constructor uses.
		OS.initLibrary();
		osServiceImpl = OSServiceImpl.getOSServiceImpl();
	}
	
	/**
	 * Any exception thrown while building or opening the box is caught, for example when there is
	 * no active workbench window, and the message is then simply not shown.
	 */
	private void displayMessage(String message, int style) {
		try {
			MessageBox friendlyMessage = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), style);
			friendlyMessage.setMessage(message);
			friendlyMessage.open();
		} catch (Exception e) {
			
		}
	}

	private void createUserNameField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.ChangePasswordPreferencePage_username);

		userNameField = new Text(parent, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		userNameField.setLayoutData(gridData);
		// The name comes from the OS service and cannot be edited here, but it is still read and
		// passed on when the button is clicked.
		userNameField.setEnabled(false);
		userNameField.setText(osServiceImpl.getUserName());
		// The OS name is compared ignoring case, and only Linux gets the explicit black
		// foreground.
		if ( Platform.getOS().equalsIgnoreCase("linux") ) {
			Color color = getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK);
			userNameField.setForeground(color);
		}
	}

	private void createOldPasswordField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.ChangePasswordPreferencePage_oldPassword);

		oldPasswordField = new Text(parent, SWT.PASSWORD | SWT.BORDER);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		oldPasswordField.setLayoutData(gridData);
		oldPasswordField.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				checkFieldModifications();				
			}
		});
	}

	private void createNewPasswordField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.ChangePasswordPreferencePage_newPassword);

		newPasswordField = new Text(parent, SWT.PASSWORD | SWT.BORDER);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		newPasswordField.setLayoutData(gridData);
		newPasswordField.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				checkFieldModifications();	
			}
		});
	}

	private void createConfirmPasswordField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.ChangePasswordPreferencePage_confirmPassword);

		confirmPasswordField = new Text(parent, SWT.PASSWORD | SWT.BORDER);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		confirmPasswordField.setLayoutData(gridData);
		confirmPasswordField.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				checkFieldModifications();		
			}
		});
	}
	
	/**
	 * Route through the text fields to determine if one has any
	 * text in it. If this is the case enable the change password button.
	 */
	private void checkFieldModifications() {
		// The user name field is not checked. For example, old "", new "a", confirm "" enables the
		// button, and all three empty disables it again.
		boolean enabled = false;
		if (oldPasswordField.getText().length() > 0) {
			enabled = true;
		}
		if (newPasswordField.getText().length() > 0) {
			enabled = true;
		}
		if (confirmPasswordField.getText().length() > 0) {
			enabled = true;
		}
		cpButton.setEnabled(enabled);
	}

	private void createEnterButton (Composite parent) {
		cpButton = new Button(parent, SWT.PUSH);
		cpButton.setText(Messages.ChangePasswordPreferencePage_buttonText);
		// Starts disabled, and only checkFieldModifications turns it on. The listeners that call
		// it fire only once the user edits a password field, which is after this button exists.
		cpButton.setEnabled(false);

		cpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Only the user name is trimmed; the passwords are passed on as typed.
				String oldPasswordText = oldPasswordField.getText();
				String passwordText = newPasswordField.getText();
				String confirmPasswordText = confirmPasswordField.getText();
				// Trimming turns a name made only of spaces into "", which becomes null below.
				String userNameText = userNameField.getText().trim();

				// On a mismatch the service is not called and the fields keep what was typed.
				if (!passwordText.equals(confirmPasswordText)) {
					displayMessage(Messages.ChangePasswordPreferencePage_nonMatchingPassword, SWT.ICON_ERROR | SWT.OK);
				} else {
					try {
						// An empty name is sent to the service as null rather than as "".
						if (userNameText != null && userNameText.length() == 0) {
							userNameText = null;	
						}
						// The second argument is always null from this page. Success shows an
						// information box, and a PasswordChangeException leads to the error
						// mapping below.
						osServiceImpl.changePassword(userNameText, null, oldPasswordText, passwordText);
	
						displayMessage(Messages.ChangePasswordPreferencePage_success, SWT.ICON_INFORMATION | SWT.OK);
					} catch (PasswordChangeException ex) {
						String action = null;
						// Each listed type is a single bit value from 2 to 128 with its own
						// message. For example, type 64 selects invalidNewPassword, while any
						// other value such as 1, 3 or 256 falls to unknownError.
						switch (ex.getType()) {
						    case 2:
						    	action = Messages.ChangePasswordPreferencePage_accessDenied;
						    	break;
						    case 8:
						    	action = Messages.ChangePasswordPreferencePage_invalidComputer;
						    	break;
						    case 128:
						    	action = Messages.ChangePasswordPreferencePage_invalidDomain;
						    	break;
						    case 64:
						    	action = Messages.ChangePasswordPreferencePage_invalidNewPassword;
						    	break;
						    case 4:
						    	action = Messages.ChangePasswordPreferencePage_invalidOldPassword;
						    	break;
						    case 16:
						    	action = Messages.ChangePasswordPreferencePage_notPrimary;
						    	break;
						    case 32:
						    	action = Messages.ChangePasswordPreferencePage_userNotFound;
						    	break;
						    default:
						    	action = Messages.ChangePasswordPreferencePage_unknownError;
						    	break;
						}
						// The user sees the chosen message first, then it is bound into
						// changeError and logged at SEVERE together with the exception.
						displayMessage(action, SWT.ICON_ERROR | SWT.OK);
						logger.logp(Level.SEVERE, getClass().getName(), "widgetSelected", NLS.bind(Messages.ChangePasswordPreferencePage_changeError, action), ex); //$NON-NLS-1$
					}
				}
			}
		});

	}

}
