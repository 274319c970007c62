/*
 * Lets the user choose between being prompted for the keystore password (box checked) and single
 * sign-on without a prompt (box cleared), and change that password. updateWidgets mirrors the
 * current state reported by SSOUtils. Both buttons open a change-password dialog through
 * openChangePasswordDialog, which validates input and keeps the accepted password in newPassword.
 * performOk then applies the choice: a cleared box enables SSO; a checked box with a pending
 * password either disables SSO with it or changes the keystore password. Any failure resets the
 * widgets, shows an error and keeps the page open. The pending password is dropped after OK, Apply
 * or Cancel.
 */
package com.ibm.rcp.internal.security.auth.ui.preferences;

import com.ibm.rcp.internal.security.auth.SSOUtils;
import com.ibm.rcp.internal.security.auth.dialog.ChangePasswordDialog;
import com.ibm.rcp.internal.security.auth.ui.Activator;
import com.ibm.rcp.internal.security.auth.ui.AuthUIConstants;
import com.ibm.rcp.internal.security.auth.ui.Messages;
import com.ibm.rcp.internal.util.BASE64Decoder;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for managing security related preferences like the password prompt.
 * 
 */
public class SecurityPreferencePage extends PreferencePage implements
    IWorkbenchPreferencePage, AuthUIConstants
{
  private static final String CLASS_NAME = SecurityPreferencePage.class.getName();
  private static final Logger logger = Logger.getLogger(SecurityPreferencePage.class.getPackage().getName());

  
  // the button for changing password
  private Button changePasswordButton;
  
  // the button for enabling/disabling the password prompt
  private Button promptButton;

  // the password to set
  private char[] newPassword;
  
  /**
   * The constructor.
   */
  public SecurityPreferencePage()
  {
    // No page title is passed; the page uses the auth UI bundle's preference store.
    super(null);
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
  }
  
  /**
   * Init method.
   */
  public void init(IWorkbench workbench)
  {
    // not required
  }

  @Override
  public boolean performOk()
  {
    // Stays true unless one of the SSOUtils calls below reports failure.
    boolean result = true;
    
    // user disabled the password prompt
    if(!promptButton.getSelection()){
    	// Runs on every OK while the box is cleared, not only when it was just cleared.
    	if(SSOUtils.enableSSO()) {
    	} else {
    		// After a failure, the widgets are reset to the real SSO state before the error is
    		// shown.
    		updateWidgets();
    		setErrorMessage(Messages.SecurityPreferencePage_ssoEnableError);
    		result = false;
    	}
    }
    // user changed the password
    else if (newPassword != null)
    {
      // if SSO is enabled, call disableSSO() with the new password
      if(SSOUtils.isSSOAllowed() && SSOUtils.isSSOEnabled()) {
    	  // With SSO on, the new password becomes the keystore password as SSO is turned off.
    	  if (SSOUtils.disableSSO(new String(newPassword))) {
    	  } else {
    		  updateWidgets();
    		  setErrorMessage(Messages.SecurityPreferencePage_ssoDisableError);
    		  result = false;
    	  }
      } else { // change the password
    	  // With SSO off or not allowed, only the keystore password is changed.
    	  if (SSOUtils.changeKeyStorePassword(new String(newPassword))) {
    	  } else {
    		  updateWidgets();
    		  setErrorMessage(Messages.SecurityPreferencePage_passwordChangeError);
    		  result = false;
      	  }
      }
    }
    // Cleared whatever the outcome, so after a failure the user must enter the password again
    // through the dialog.
    newPassword = null;
    return result;
  }
  
  @Override
  public boolean performCancel()
  {
    // Discards any password entered in the dialog but not yet applied.
    newPassword = null;
    return true;
  }

  @Override
  protected void performDefaults()
  {
      // Does not reset a stored value; it just re-reads the current SSO state into the widgets.
      updateWidgets();
  }
  
  @Override
  public void performApply()
  {
    // Apply behaves like OK, but its result is ignored and the page stays open.
    performOk();
  }
  
  @Override
  protected Control createContents(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.LEFT);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    composite.setLayout(new GridLayout());
    composite.setFont(parent.getFont());
    
    // Group container for the widgets
    Group container = new Group(composite, SWT.SHADOW_ETCHED_IN);
    container.setText(Messages.SecurityPreferencePage_password);
    GridLayout layout = new GridLayout();
    layout.marginLeft = 20;
    layout.marginTop = 10;
    layout.marginBottom = 10;
    layout.verticalSpacing = 12;
    container.setLayout(layout);
    
    //Text displaying the description of what happens when the user chooses to enable or disable the password prompt
    Text description = new Text(container, SWT.WRAP);
    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
    // A width hint of 300 dialog units, converted to pixels, keeps the wrapped description to that
    // width.
    data.widthHint = convertHorizontalDLUsToPixels(300);
    description.setLayoutData(data);
    description.setText(Messages.SecurityPreferencePage_description);
    description.setEditable(false);
    // Matching the group's background makes the read-only text look like a label.
    description.setBackground(container.getBackground());

    // Button for enabling or disabling the prompt
    promptButton = new Button(container, SWT.CHECK);
    promptButton.setText(Messages.SecurityPreferencePage_prompt);
    promptButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        setErrorMessage(null);
        // Checking the box while SSO is on requires a valid new password; if the dialog is
        // cancelled or fails validation, the box is cleared again. Otherwise the change button
        // simply follows the box.
        if (promptButton.getSelection() && SSOUtils.isSSOAllowed() && SSOUtils.isSSOEnabled()) {
          if(!openChangePasswordDialog(e)){
        	promptButton.setSelection(false);
        	changePasswordButton.setEnabled(false);
          }else{
            changePasswordButton.setEnabled(true);
          }
        } else if (promptButton.getSelection()) {
          changePasswordButton.setEnabled(true);
        } else if (!promptButton.getSelection()){
          changePasswordButton.setEnabled(false);
        }
      }
    });

    // Button to open the password change dialog
    changePasswordButton = new Button(container, SWT.PUSH);
    changePasswordButton.setText(Messages.SecurityPreferencePage_changePasswordButton);
    data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
    data.horizontalIndent = 15;
    changePasswordButton.setLayoutData(data);
    changePasswordButton.addSelectionListener(new SelectionAdapter()
        {
          @Override
          public void widgetSelected(SelectionEvent e)
          {
        	setErrorMessage(null);
        	openChangePasswordDialog(e);
          }
    });

    // Must run after both buttons exist, because it sets both.
    updateWidgets();
    
    // Set size of the page correctly
    parent.pack(true);   
    
    return null;
  }
  
  /**
   * Check the preferences and update the widgets.
   */
  private void updateWidgets()
  {
    // There are three cases. If SSO is not allowed, the box is locked checked and the change
    // button is enabled. If SSO is allowed and enabled, the box is cleared and the button is
    // disabled. If SSO is allowed but disabled, the box is checked and the button is enabled.
    boolean isSSOAllowed = SSOUtils.isSSOAllowed();
    boolean isSSOEnabled = SSOUtils.isSSOEnabled();
	  
    if(!isSSOAllowed){
      promptButton.setSelection(true);
      promptButton.setEnabled(false);  
      changePasswordButton.setEnabled(true);
    }else{
      if(isSSOAllowed && isSSOEnabled){
          promptButton.setSelection(false);
          changePasswordButton.setEnabled(false);
      }else if(!isSSOEnabled){
          promptButton.setSelection(true);
          changePasswordButton.setEnabled(true);
      }
    }
  }

  /**
   * Call the dialog to get the password change.
   */
  private boolean openChangePasswordDialog(SelectionEvent e) 
  {
    // Becomes true only when the dialog closes with OK and every check below passes.
    boolean passwordChanged = false;
	  
    // Open the change password dialog
    if (e.doit)
    {
    	// The current password is demanded unless SSO is both allowed and enabled; for example,
    	// allowed=true and enabled=false gives true.
    	boolean requireOldPassword = !SSOUtils.isSSOAllowed() || !SSOUtils.isSSOEnabled();

    	// Create password callbacks
    	PasswordCallback [] callbacks = new PasswordCallback[] {
    			new PasswordCallback("CURRENT", false), //$NON-NLS-1$
    			new PasswordCallback("NEW", false), //$NON-NLS-1$
    			new PasswordCallback("CONFIRM", false) //$NON-NLS-1$
    	};

    	// Open the dialog
    	ChangePasswordDialog changePasswordDlg = 
    		new ChangePasswordDialog(requireOldPassword, Messages.SecurityPreferencePage_changePasswordTitle, callbacks);
    	// Blocking makes open() return only after the dialog closes, so the return code and the
    	// callbacks are filled.
    	changePasswordDlg.setBlockOnOpen(true);
    	if (changePasswordDlg.open() == Window.OK) {
    		// Get the keystore password
    		try {
    			// Fetches the keystore password from SecurePlatform and decodes it from Base64 for
    			// comparison; if decoding throws UnsupportedEncodingException, the undecoded
    			// string is kept.
    			String storedPassword = String.valueOf(SecurePlatform.getPBEKeySpec().getPassword());
    			if( storedPassword != null ){
    				try{
    					storedPassword =  new String( BASE64Decoder.decode(storedPassword));
    				}catch (UnsupportedEncodingException e1) {
					}
    			}

    			// Check that the current password is valid before changing it
    			if (requireOldPassword && callbacks[0].getPassword().length < 1)
    			{
    				// Checks run in order and stop at the first failure, which sets the error and
    				// leaves newPassword unchanged.
    				setErrorMessage(Messages.SecurityPreferencePage_noCurrentPassword);
    			}
    			else if (requireOldPassword && !storedPassword.equals(new String(callbacks[0].getPassword())))
    			{
    				setErrorMessage(Messages.SecurityPreferencePage_invalidCurrentPassword);
    			}
    			// Check that the new and confirm passwords are not empty 
    			else if (callbacks[1].getPassword().length < 1)
    			{
    				setErrorMessage(Messages.SecurityPreferencePage_noNewPassword);
    			}
    			else if (callbacks[2].getPassword().length < 1)
    			{
    				setErrorMessage(Messages.SecurityPreferencePage_noConfirmPassword);
    			}
    			// Check that the new and confirm passwords match 
    			else if (!Arrays.equals(callbacks[1].getPassword(), callbacks[2].getPassword()))
    			{
    				// Arrays.equals compares the two char arrays element by element.
    				setErrorMessage(Messages.SecurityPreferencePage_noPasswordMatch);
    			}
    			else // store new password
    			{
    				// PasswordCallback.getPassword returns a copy, so clearing the callbacks below
    				// does not wipe newPassword.
    				newPassword = callbacks[1].getPassword();
    				passwordChanged = true;
    			}
    		}
    		catch (LoginException exc) 
    		{
    			// If reading the stored password fails, the error is shown, logged as SEVERE, and
    			// false is returned.
    			setErrorMessage(Messages.SecurityPreferencePage_noPasswordValidate);
    			logger.logp(Level.SEVERE, CLASS_NAME,
    				   	"openChangePasswordDialog", //$NON-NLS-1$
    				   			Messages.SecurityPreferencePage_passwordValidateError, exc);
    		}
    		finally {
    			// Runs whether or not validation passed, clearing the passwords held by all three
    			// callbacks.
    			callbacks[0].clearPassword();
    			callbacks[1].clearPassword();
    			callbacks[2].clearPassword();
    		}
    	}
    }
    // The only effect of a true result outside this method is the pending newPassword.
    return passwordChanged;
  }
}
