/*
 * A modal dialog that asks for a user name and password for a named tool and account. Its title
 * and message depend on whether the account already exists. OK closes the dialog only when both
 * fields are filled: it copies their values into fields that the getters return. Otherwise it
 * shows a red error line and stays open.
 */
package com.ibm.rcp.toolbox.web.provider.wizards.auth;

import com.ibm.rcp.toolbox.web.provider.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AccountDialog extends Dialog {

    /**
     * Picks the create-account texts when false and the authentication-failed texts when true.
     */
    private boolean accountExists;

    private String toolName;

    private Text userNameText;

    private Text passwordText;

    /**
     * Starts as an empty array and is replaced only by a valid OK, so after cancel getPassword
     * returns an empty array.
     */
    private char[] password;

    private String userName;

    private String accountName;

    private Label errorLabel;

    /**
     * Valid only when both the user name and the password fields are non-empty.
     */
    private boolean validate() {
        if (userNameText.getText().equals("") || passwordText.getText().equals("") //$NON-NLS-1$ //$NON-NLS-2$
        ) {
            return false;
        } else {
            return true;
        }
    }

    public AccountDialog(Shell parentShell, String aToolName, String aUserName, String anAccountName,
            boolean exists) {
        super(parentShell);
        toolName = aToolName;
        userName = aUserName;
        accountName = anAccountName;
        accountExists = exists;
        password = new char[0];
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);

        Label messageLabel = new Label(composite, SWT.WRAP);
        // A missing account gets a single message; an existing one gets the failure message plus a
        // second full-width line.
        if (!accountExists) {
            parent.getShell().setText(Messages.getString("AccountDialog.TitleCreateAccount")); //$NON-NLS-1$
            messageLabel.setText(Messages.getString("AccountDialog.AccountDoesNotExist", //$NON-NLS-1$
                    new String[] { toolName, accountName }));

        } else {
            parent.getShell().setText(Messages.getString("AccountDialog.TitleAuthFailed")); //$NON-NLS-1$
            messageLabel.setText(Messages.getString("AccountDialog.AuthFailed", //$NON-NLS-1$
                    new String[] { toolName, accountName }));
            Label messageLabel2 = new Label(composite, SWT.WRAP);
            messageLabel2.setText(Messages.getString("AccountDialog.AuthFailed2")); //$NON-NLS-1$
            GridData gridData2 = new GridData();
            gridData2.horizontalSpan = 2;
            // Gives wrapped labels a width of about 60 characters across both columns.
            gridData2.widthHint = convertWidthInCharsToPixels(60);
            messageLabel2.setLayoutData(gridData2);
        }
        GridData gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.widthHint = convertWidthInCharsToPixels(60);
        messageLabel.setLayoutData(gridData);

        // Created hidden, with the required-fields text already set; okPressed shows it.
        errorLabel = new Label(composite, SWT.NONE);
        errorLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
        errorLabel.setText(Messages.getString("AccountDialog.UserPassRequired"));//$NON-NLS-1$
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        errorLabel.setLayoutData(gd);

        errorLabel.setVisible(false);

        new Label(composite, SWT.NONE).setText(Messages.getString("AccountDialog.UserName")); //$NON-NLS-1$
        userNameText = new Text(composite, SWT.NONE);
        // Prefills the user name passed to the constructor or setUserName; the password field
        // always starts empty.
        if (userName != null) {
            userNameText.setText(userName);
        }
        GridData gridData3 = new GridData();
        gridData3.widthHint = convertWidthInCharsToPixels(50);
        userNameText.setLayoutData(gridData3);

        new Label(composite, SWT.NONE).setText(Messages.getString("AccountDialog.Password")); //$NON-NLS-1$
        passwordText = new Text(composite, SWT.NONE | SWT.PASSWORD);
        GridData gridData4 = new GridData();
        gridData4.widthHint = convertWidthInCharsToPixels(50);
        passwordText.setLayoutData(gridData4);
        composite.pack(true);
        return composite;
    }

    /**
     * @return Returns the userName.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param aUserName The userName to set.
     */
    public void setUserName(String aUserName) {
        // Works before and after the dialog area exists; null is stored and shown as an empty
        // string.
        if (aUserName != null) {
            if (userNameText != null) {
                userNameText.setText(aUserName);
                userName = aUserName;
            } else {
                userName = aUserName;
            }
        } else {
            if (userNameText != null) {
                userNameText.setText(""); //$NON-NLS-1$
            }
            userName = ""; //$NON-NLS-1$
        }
    }

    /**
     * @return Returns the password.
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed() {
        // On failure the error line is shown and the dialog stays open.
        if (validate()) {
            password = passwordText.getText().toCharArray();
            userName = userNameText.getText();
            // The base class closes the dialog with the OK return code.
            super.okPressed();
        } else {
            errorLabel.setVisible(true);
        }
    }

    @Override
    protected void cancelPressed() {
        // Cancel leaves userName and password as they were before the dialog opened.
        super.cancelPressed();
    }

}
