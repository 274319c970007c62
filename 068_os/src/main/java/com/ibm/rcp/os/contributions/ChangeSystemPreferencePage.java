/*
 * Builds a workbench preference page with three groups, each offering one system change: keyboard
 * layout, system locale and account password. init must run before createContents, because the
 * widget builders and their handlers call the OS service that init fetches. The keyboard and
 * locale choices are pop-up menus attached to a button and placed next to it when it is pressed.
 * The password button opens a dialog and passes its values to applyPasswordChange, which
 * re-prompts on a mismatch and maps failures to messages shown through displayMessage. Every
 * button image goes into one list, and dispose releases the whole list.
 */
package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.ui.internal.Messages;
import com.ibm.rcp.services.os.Keyboard;
import com.ibm.rcp.services.os.PasswordChangeException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Focused preference page for change system settings actions.
 */
public class ChangeSystemPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Passed as the source class when the password failure is logged in applyPasswordChange.
	 */
	private static final String CLASS_NAME = ChangeSystemPreferencePage.class
			.getName();

	private static final Logger logger = Logger
			.getLogger(ChangeSystemPreferencePage.class.getPackage().getName());

	/**
	 * Set by init and read by all three widget groups, both while they are built and in their
	 * selection handlers, so it must be assigned before createContents runs.
	 */
	private OSServiceImpl osServiceImpl;

	/**
	 * Replaced each time the dialog is opened or re-opened, and applyPasswordChange reads the
	 * entered values from it, so it must always hold the dialog that was just closed.
	 */
	protected ChangePasswordDialog passwordDialog;

	/**
	 * Holds the mismatch text after a confirmation failure. The catch block in applyPasswordChange
	 * declares its own local of the same name, so error codes never overwrite this field.
	 */
	private String message = "";//$NON-NLS-1$

	/**
	 * Button images created for this page; disposed together with the page.
	 */
	private final List<Image> buttonImages = new ArrayList<Image>();

	/**
	 * Creates the widgets for the page.
	 * 
	 * @param parent
	 *            a Composite.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite compositeMain = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		// Spacing between the keyboard, locale and password groups, which stack in a single
		// column.
		layout.verticalSpacing = 15;
		compositeMain.setLayout(layout);

		// add keyboard widgets
		addKeyboardWidgets(compositeMain);
	
		// add locale widgets
		addLocaleWidgets(compositeMain);
		
		// add change password action
		addPasswordWidgets(compositeMain);

		return compositeMain;
	}

	/**
	 * Initializes the page if needed.
	 * 
	 * @param aWorkbench
	 *            a IWorkbench.
	 */
	public void init(IWorkbench aWorkbench) {
		// Hides the Restore Defaults and Apply buttons. Every change here takes effect directly
		// from its own button, so the page has nothing to apply.
		noDefaultAndApplyButton();
		// The library is initialised before the service is fetched, the same order
		// ScreenLockAction follows in its constructor.
		OS.initLibrary();
		osServiceImpl = OSServiceImpl.getOSServiceImpl();
	}

	@Override
	public void dispose() {
		for (Image buttonImage : buttonImages) {
			// The null and isDisposed checks let dispose run more than once without disposing an
			// image twice.
			if (buttonImage != null && !buttonImage.isDisposed()) {
				buttonImage.dispose();
			}
		}
		// Clearing the list keeps a repeated dispose from walking images that are already
		// released.
		buttonImages.clear();
		super.dispose();
	}
	
	/**
	 * Resolves the image under the icons folder of the com.ibm.rcp.os.ui bundle. Any exception
	 * while building the URL leaves it null. Each image it creates is added to buttonImages so
	 * that dispose frees it.
	 */
	private Image getButtonImage(String imageName) {
		URL imageURL = null;
		URL url = null;
		try {
			String urlString = Platform.getBundle("com.ibm.rcp.os.ui") //$NON-NLS-1$
					.getEntry("/").toExternalForm(); //$NON-NLS-1$
			url = new URL(urlString + "icons/" + imageName); //$NON-NLS-1$
		} catch (Exception e) {
			// url = null and/or mal-formed
		}

		imageURL = url;

		Image image = ImageDescriptor.createFromURL(imageURL).createImage();
		buttonImages.add(image);
		return image;
	}

	private void addKeyboardWidgets(Composite parent) {
		Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText(Messages.ChangeSystemPreferencePage_keyboardLabel);
		group.setLayout(new GridLayout());
		
		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.ChangeSystemPreferencePage_keyboardDesc);
		
		// The pop-up menu is parented to the shell, not to the group, so it can open over the
		// page. It is attached to the button below with setMenu.
		final Menu menu = new Menu(parent.getShell(), SWT.POP_UP);
		
		// Only on win32 is the menu filled with the supported keyboards. On other systems it stays
		// empty, and on Linux the button launches an external program instead of showing the menu.
		if (Platform.getOS().equalsIgnoreCase("win32")) { //$NON-NLS-1$
			// create menu item for each supported keyboard
			Set<Keyboard> keyboards = osServiceImpl.getSupportedKeyboards(null);
			Iterator<Keyboard> keyboardIterator = keyboards.iterator();
			while (keyboardIterator.hasNext()) {
				Keyboard keyboard = keyboardIterator.next();
				final MenuItem keyboardItem = new MenuItem(menu, SWT.PUSH);
				keyboardItem.setText(keyboard.getDisplayName());
				keyboardItem.setData("keyboard", keyboard); //$NON-NLS-1$
				
				keyboardItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						// The keyboard is read back from the item's data. When setKeyboard returns
						// false, the user sees an error box and nothing else changes.
						if (!osServiceImpl.setKeyboard((Keyboard) keyboardItem.getData("keyboard"))) { //$NON-NLS-1$
							MessageBox messageBox = new MessageBox(PlatformUI
									.getWorkbench().getActiveWorkbenchWindow()
									.getShell(), SWT.ICON_ERROR | SWT.OK);
							messageBox
									.setMessage(Messages.ChangeKeyboardPreferencePage_changeFailed);
							messageBox.open();
						}
					}
				});
			}
		}
		
		final Button keyButton = new Button(group, SWT.PUSH);
		Image image = getButtonImage("keyboard.gif"); //$NON-NLS-1$
		if (image != null) {
			keyButton.setImage(image);
		}
		keyButton.setText(Messages.ChangeKeyboardPreferencePage_changeLabel);
		keyButton.setMenu(menu);
		keyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (Platform.getOS().equalsIgnoreCase("linux")) { //$NON-NLS-1$
					Program.launch("gnome-keyboard-properties"); //$NON-NLS-1$
				} else {
					// Bounds are relative to the parent, so they are mapped to display
					// coordinates. For example, a button mapped to (100, 300) with height 25 gives
					// y = 325, and the menu opens at (100, 305).
					Rectangle mapped = keyButton.getBounds();
					
					// grab location of control
					mapped = keyButton.getParent().getDisplay().map(keyButton.getParent(), null, mapped);
					int x = mapped.x;
					int y = mapped.y + mapped.height;

					// show the menu underneath the button
					keyButton.getMenu().setLocation(x, y - 20);
					keyButton.getMenu().setVisible(true);
				}
			}
		});
	}
	
	private void addLocaleWidgets(Composite parent) {
		// create a group
		Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText(Messages.ChangeSystemPreferencePage_localeLabel);
		group.setLayout(new GridLayout());

		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.ChangeSystemPreferencePage_localeDesc);

		final Menu menu = new Menu(parent.getShell(), SWT.POP_UP);
		
		// create menu item for each supported locale
		Collection supportedLocales = osServiceImpl.getSupportedLocales(
				new Comparator() {

					// Sorts the locales by their display names in the default locale.
					// String.compareTo is case-sensitive and lexicographic.
					public int compare(Object o1, Object o2) {
						String name1 = ((Locale) o1).getDisplayName();
						String name2 = ((Locale) o2).getDisplayName();

						return name1.compareTo(name2);
					}
				});

		Iterator localeIterator = supportedLocales.iterator();
		while (localeIterator.hasNext()) {
			final Locale systemLocale = (Locale) localeIterator.next();
			final MenuItem localeItem = new MenuItem(menu, SWT.PUSH);
			
			localeItem.setText(systemLocale.getDisplayName());
			localeItem.setData("locale", systemLocale); //$NON-NLS-1$
			localeItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					// Asks the user to confirm first, because a successful change restarts the
					// workbench.
					Shell shell = Display.getCurrent().getActiveShell();

					MessageBox verifyBox = new MessageBox(shell, SWT.YES | SWT.NO);
					verifyBox.setMessage(Messages.ChangeLocalePreferencePage_verifyChange);
					verifyBox.setText(Messages.ChangeLocalePreferencePage_dialogTitle);

					int returnValue = verifyBox.open();
					if (returnValue == SWT.YES) {
						// The workbench restarts only when setLocale reports success. A failure
						// shows an error and leaves the application running.
						if (!osServiceImpl.setLocale((Locale) localeItem.getData("locale"))) { //$NON-NLS-1$
							MessageBox messageBox = new MessageBox(PlatformUI
									.getWorkbench().getActiveWorkbenchWindow()
									.getShell(), SWT.ICON_ERROR | SWT.OK);
							messageBox
									.setMessage(Messages.ChangeLocalePreferencePage_changeFailed);
							messageBox.open();
						} else {
							PlatformUI.getWorkbench().restart();
						}
					}
				}
			});
		}

		final Button localeButton = new Button(group, SWT.PUSH);
		Image image = getButtonImage("locale.gif"); //$NON-NLS-1$
		if (image != null) {
			localeButton.setImage(image);
		}
		localeButton.setText(Messages.ChangeLocalePreferencePage_changeLabel);
		localeButton.setMenu(menu);
		localeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Same display mapping as the keyboard button. The Linux branch below instead
				// tries to place the menu above the button.
				Rectangle mapped = localeButton.getBounds();
				
				// grab location of control
				mapped = localeButton.getParent().getDisplay().map(localeButton.getParent(), null, mapped);
				int x = mapped.x;
				int y = mapped.y + mapped.height;

				// show the menu underneath the button
				if (Platform.getOS().equalsIgnoreCase("linux")) { //$NON-NLS-1$
					// magic number used to determine if the popup menu can be
					// drawn above the button
					int itemHeight = (int) (20.5 * localeButton.getMenu().getItemCount());
					// The estimated menu height grows with the item count and is truncated to an
					// int. With 4 items it is 82: a button top at 300 gives topY 218 and the menu
					// opens there, while a top at 50 gives -32 and the menu is pinned to 0.
					int topY = mapped.y - itemHeight;
					
					if (topY >= 0) {
						localeButton.getMenu().setLocation(x, topY);
					} else {
						// if there isn't enough room to draw above the button,
						// draw it at the top of the screen
						localeButton.getMenu().setLocation(x, 0);
					}
				} else {
					localeButton.getMenu().setLocation(x, y - 20);
				}
								
				localeButton.getMenu().setVisible(true);
			}
		});
	}
	
	private void addPasswordWidgets(Composite parent) {
		Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText(Messages.ChangeSystemPreferencePage_passwordLabel);
		group.setLayout(new GridLayout());
		
		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.ChangeSystemPreferencePage_passwordDesc);
		
		final Button passwordButton = new Button(group, SWT.PUSH);
		Image image = getButtonImage("changePassword.gif"); //$NON-NLS-1$
		if (image != null) {
			passwordButton.setImage(image);
		}
		
		passwordButton.setText(Messages.ChangePasswordPreferencePage_buttonText);
		passwordButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// open password change dialog
				Shell shell = event.widget.getDisplay().getActiveShell();
				// A fresh dialog on the active shell for each press. It is stored in the field so
				// that applyPasswordChange can read what was entered.
				passwordDialog = new ChangePasswordDialog(shell,
						Messages.ChangePasswordAction_initialMessage);
				passwordDialog.open();

				// apply the password change if the dialog returned OK
				if (passwordDialog.getReturnCode() == Window.OK) {
					applyPasswordChange(shell);
				} else {
					// A cancelled dialog changes nothing and is only logged at INFO.
					logger.logp(
							Level.INFO,
							this.getClass().getName(),
							"widgetSelected", Messages.ChangePasswordContributionItem_cancelPressed);
				}
			}
		});
	}
	
	/**
	 * Reads the values from passwordDialog. On a mismatch it opens a new dialog carrying the error
	 * text and calls itself again, once for each further OK, until the fields match or the user
	 * cancels. On a match it calls changePassword with a null domain and reports success or the
	 * mapped failure.
	 */
	private void applyPasswordChange(Shell shell) {
		// Only the user name is trimmed; the passwords are passed on as typed.
		String newPassword = passwordDialog.getNewPassword();
		String confirmPassword = passwordDialog.getConfirmPassword();
		String oldPassword = passwordDialog.getOldPassword();
		// Trimming turns a whitespace-only name into an empty string, which then becomes null
		// below. For example, "  " becomes "", then null.
		String domainUserName = passwordDialog.getUsername().trim();

		if (!newPassword.equals(confirmPassword)) {
			// password mismatch
			message = Messages.ChangePasswordContributionItem_nonMatchingPassword;

			// re-prompt with error message
			passwordDialog = new ChangePasswordDialog(shell, message);
			passwordDialog.open();

			// call the method recursively
			if (passwordDialog.getReturnCode() == Window.OK) {
				applyPasswordChange(shell);
			}
		} else {
			try {
				// change the password not specifying the domain
				String domain = null;

				// an empty user name is passed as null
				if ((domainUserName != null && domainUserName.length() == 0)) {
					domainUserName = null;
				}

				// Any PasswordChangeException skips the success message and goes to the catch
				// block. Other exceptions are not caught here.
				osServiceImpl.changePassword(domainUserName, domain,
						oldPassword, newPassword);

				// display confirmation message
				displayMessage(
						Messages.ChangePasswordPreferencePage_success,
						SWT.ICON_INFORMATION | SWT.OK);
			} catch (PasswordChangeException ex) {
				// set message based on type of exception
				int type = ex.getType();
				final String message;
				// Each known error type selects its own message. Any type not listed falls through
				// to the unknown-error text.
				if (type == 2) {
					message = Messages.ChangePasswordPreferencePage_accessDenied;
				} else if (type == 8) {
					message = Messages.ChangePasswordPreferencePage_invalidComputer;
				} else if (type == 128) {
					message = Messages.ChangePasswordPreferencePage_invalidDomain;
				} else if (type == 64) {
					message = Messages.ChangePasswordPreferencePage_invalidNewPassword;
				} else if (type == 4) {
					message = Messages.ChangePasswordPreferencePage_invalidOldPassword;
				} else if (type == 16) {
					message = Messages.ChangePasswordPreferencePage_notPrimary;
				} else if (type == 32) {
					message = Messages.ChangePasswordPreferencePage_userNotFound;
				} else {
					message = Messages.ChangePasswordPreferencePage_unknownError;
				}

				// display error message
				displayMessage(message, SWT.ICON_ERROR | SWT.OK);

				// log error
				logger.logp(Level.SEVERE, CLASS_NAME, "applyPasswordChange", //$NON-NLS-1$
						NLS
								.bind(
										Messages.ChangePasswordPreferencePage_changeError,
										message), ex);
			}
		}
	}
	
	/**
	 * Parents the box to the active workbench window's shell. Because failures are swallowed,
	 * callers such as applyPasswordChange continue after it returns.
	 */
	private void displayMessage(final String message, 
			int messageType) {
		/*
		 * Catch any failure in displaying a message box from the main UI
		 * thread from ending the function. This will leave the state of the
		 * dialog intact.
		 */
		try {
			MessageBox box = new MessageBox(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), messageType);
			box.setMessage(message);
			box.open();
		} catch (Exception e) {
			// nothing can be done if the message box cannot be shown
		}
	}
}
