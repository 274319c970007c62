package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.services.os.PasswordChangeException;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Puts a change password button on a cool bar or a composite, or runs as a workbench action. Every
 * path opens ChangePasswordDialog and passes its values to the OS service.
 */
public class ChangePasswordContributionItem 
		extends ContributionItem 
		implements IActionDelegate2, IWorkbenchWindowActionDelegate {
		
	private final static String CLASS_NAME = ChangePasswordContributionItem.class.getName();
	private static final Logger logger = Logger.getLogger(ChangePasswordContributionItem.class.getPackage().getName());
	
	/**
	 * The password change dialog. By making this a field, it allow for its use in callbacks
	 */
	protected ChangePasswordDialog passwordDialog;
	
	/**
	 * Both constructors set this. runWithEvent does nothing while it is null.
	 */
	private OSServiceImpl osServiceImpl;	
	
	private Map _configItems = new HashMap();
	private String _label = null;
	private Image _icon = null;
	private Image _defaultImage = null;
	
	/**
	 * The message string for the dialog.
	 */
	private String message = ""; //$NON-NLS-1$
	
	/**
	 * Keep track if an instance was created with a configuration map
	 */
	private boolean _configuredInstance = false;

	
	/**
	 * No-arg constructor. Set up the OSServiceImpl. 
	 */
	public ChangePasswordContributionItem() {
		// The native library is loaded before the OS service is fetched.
		OS.initLibrary();
		osServiceImpl = OSServiceImpl.getOSServiceImpl();
	}

	public ChangePasswordContributionItem(Map map) {
		this();
		initializeConfigurationItems(map);
		
		// Only this instance takes the configured branch in both fill methods.
		_configuredInstance = true;
	}
	
	
	/**
	 * Add the CoolItem button and set up a listener for the click.
	 * @param coolBar
	 * @param index
	 */
	public void fill(CoolBar coolBar, int index) {
		final CoolItem coolItem = new CoolItem(coolBar, SWT.PUSH);

		// In the configured branch a label wins over an icon. With neither, the item gets no text
		// and no image.
		if ( _configuredInstance ) {
			if ( _label != null) coolItem.setText(_label);
			else if ( _icon != null ) 	coolItem.setImage(_icon);
		} else {
			coolItem.setImage(getImage());
		}
		
		coolItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Shell shell = e.widget.getDisplay().getActiveShell();

				// The dialog goes into the field before applyChange, because applyChange reads
				// passwordDialog rather than taking it as an argument.
				passwordDialog = new ChangePasswordDialog(shell,Messages.ChangePasswordAction_initialMessage);
				passwordDialog.open();
				if (passwordDialog.getReturnCode() == Window.OK) {
					applyChange(shell);
				} else {
					// getClass() here is the anonymous listener, so the logged source class is
					// ChangePasswordContributionItem$1, and $2 in the Composite variant.
					logger.logp(Level.INFO, getClass().getName(),  "widgetSelected", Messages.ChangePasswordContributionItem_cancelPressed);		 //$NON-NLS-1$
				}
			}

		});
	}
	
	
	/**
	 * Add a push button and set up a listener for the click.
	 * @param parent
	 */
	public void fill(Composite parent) {
		final Button perspectiveButton = new Button(parent, SWT.PUSH);
		
		if ( _configuredInstance ) {
			if (_label != null) perspectiveButton.setText(_label);
			else if (_icon != null) perspectiveButton.setImage(_icon);
		} else {
			perspectiveButton.setImage(getImage());
			perspectiveButton.setToolTipText(Messages.ChangePasswordAction_toolTip);
		}
		
		perspectiveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Shell shell = e.widget.getDisplay().getActiveShell();

				passwordDialog = new ChangePasswordDialog(shell,Messages.ChangePasswordAction_initialMessage);
				passwordDialog.open();
				if (passwordDialog.getReturnCode() == Window.OK) {
					applyChange(shell);
				} else {
					logger.logp(Level.INFO, getClass().getName(),  "widgetSelected", Messages.ChangePasswordContributionItem_cancelPressed);		 //$NON-NLS-1$
				}
			}

		});
	}
	
	/**
	 * Only reached after the dialog returned OK, so okPressed has filled all four values. The
	 * user name is trimmed before it reaches the OS service.
	 */
	private void applyChange(Shell parentShell) {
		String passwordText 		= passwordDialog.getNewPassword();
		String ConfirmPasswordText 	= passwordDialog.getConfirmPassword();
		String oldPasswordText 		= passwordDialog.getOldPassword();
		String userNameText 		= passwordDialog.getUsername().trim();
		
		if (!passwordText.equals(ConfirmPasswordText)) {
			message = Messages.ChangePasswordContributionItem_nonMatchingPassword;
			// On a mismatch a fresh dialog opens with the error text and this method recurses.
			// Cancel, or emptying all password fields, ends the chain with no change.
			passwordDialog = new ChangePasswordDialog(parentShell, message);
			passwordDialog.open();
			if (passwordDialog.getReturnCode() == Window.OK) {
				applyChange(parentShell);
			}
		} else {
			try {
				// An empty user name is passed on as null.
				if (userNameText != null && userNameText.length() == 0) {
					userNameText = null;	
				}
				osServiceImpl.changePassword(userNameText, null, oldPasswordText, passwordText);

				displayMessage(Messages.ChangePasswordPreferencePage_success, SWT.ICON_INFORMATION | SWT.OK);
			} catch (PasswordChangeException e) {
				String action = null;
				// Each listed type code has its own message, and any other code shows the
				// unknown-error message. The chosen message is both shown and logged with the
				// exception.
				switch (e.getType()) {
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
				displayMessage(action, SWT.ICON_ERROR | SWT.OK);
				logger.logp(Level.SEVERE, CLASS_NAME, "applyChange", NLS.bind(Messages.ChangePasswordPreferencePage_changeError, action), e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Read the label or icon configuration item from the specified map.
	 * @param map
	 */
	private void initializeConfigurationItems(Map map) {
		_configItems = map;
		
		// Only one of label or icon is read; if the map holds both, the icon is ignored.
		if ( _configItems.containsKey("label") ) {//$NON-NLS-1$
			_label = (String)_configItems.get("label");//$NON-NLS-1$
		} else if ( _configItems.containsKey("icon") ) {//$NON-NLS-1$
			_icon = (org.eclipse.swt.graphics.Image)_configItems.get("icon");//$NON-NLS-1$
		}
		
	}
	
	public void dispose() {
		if (_defaultImage != null) {
			_defaultImage.dispose();
			_defaultImage = null;
		}
	}

	/* Create new ChangePasswordContributionItem with these parameters
	 * 
	 * @param params
	 * @return
	 */
	public ChangePasswordContributionItem setParameters(Map params) {
		// Returns a new instance instead of configuring this one, and that constructor sets the
		// configured flag for that instance.
		return new ChangePasswordContributionItem(params);
	}
	

	private void displayMessage(String message, int style) {
		try {
			// Any exception while building or opening the box is swallowed, and the message is
			// then not shown.
			MessageBox friendlyMessage = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), style);
			friendlyMessage.setMessage(message);
			friendlyMessage.open();
		} catch (Exception e) {
			
		}
	}
	private Image getImage() {
		String bundleLocation = null;
		URL iconUrl = null;
    	
    	try {
	        Bundle bundle = Platform.getBundle("com.ibm.rcp.os.ui"); //$NON-NLS-1$
	        bundleLocation = bundle.getEntry("/").toExternalForm(); //$NON-NLS-1$
    		// The URL is the bundle root entry followed by icons/changePassword.gif.
    		iconUrl = new URL(bundleLocation + "icons/changePassword.gif"); //$NON-NLS-1$
    	} catch (Exception e) {
    	}

		if (_defaultImage == null) {
			ImageDescriptor desc = ImageDescriptor.createFromURL(iconUrl);
			// The SWT Image is created once and disposed in dispose().
			_defaultImage = desc.createImage();
		}
		
		return _defaultImage;
	}
	
	public void init(IAction action) {
	}
	
	/**
	 * Invoked when the change password button is clicked
	 */
	public void runWithEvent(IAction action, Event event) {
		if (osServiceImpl != null) {
			Shell shell = event.widget.getDisplay().getActiveShell();

			passwordDialog = new ChangePasswordDialog(shell,Messages.ChangePasswordAction_initialMessage);
			passwordDialog.open();
			if (passwordDialog.getReturnCode() == Window.OK) {
				applyChange(shell);
			} else {
				logger.logp(Level.INFO, CLASS_NAME, "runWithEvent", Messages.ChangePasswordContributionItem_cancelPressed);		 //$NON-NLS-1$
			}
		}
	}

	public void run(IAction action) {
		runWithEvent(action, null);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void init(IWorkbenchWindow window) {
	}

}
