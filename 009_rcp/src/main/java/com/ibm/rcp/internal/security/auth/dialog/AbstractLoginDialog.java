package com.ibm.rcp.internal.security.auth.dialog;

import com.ibm.rcp.internal.security.auth.ui.Activator;
import com.ibm.rcp.internal.security.auth.ui.DialogMessages;
import com.ibm.rcp.internal.security.auth.ui.Messages;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.login.CanceledLoginException;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.security.auth.service.ILoginContextServiceAware;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

/**
 * Login prompt used as a JAAS CallbackHandler. handle() opens the dialog on the display thread,
 * then waits until okPressed, cancelPressed or a CANCEL close sets processCallbacks. Cancellation
 * is then reported to the caller as an IOException.
 */
public abstract class AbstractLoginDialog extends TitleAreaDialog implements CallbackHandler, ILoginContextServiceAware {

	/**
	 * Buffer increment for button widths
	 */
	private static final int BUTTON_BUFFER = 2;

	// The width of the image in the title area
	public static final int TITLE_IMAGE_WIDTH = 550;

	// The height of the image in the title area
	public static final int TITLE_IMAGE_HEIGHT = 155;

	// The default image in the title area defined by platform
	public static final String DEFAULT_TITLE_IMAGE = "/images/LoginBanner.gif"; //$NON-NLS-1$

	// The key - Theme Color name
	public static final String TITLE_IMAGE = "PLATFORM_LOGIN_TITLE_IMAGE"; //$NON-NLS-1$
	// The default image in title area for Lotus Notes
	public static final String DEFAULT_NOTES_TITLE_IMAGE = "/images/NotesLoginBanner.bmp"; //$NON-NLS-1$

	// Default dialog width.
	public static final int DEFAULT_WIDTH = 350;

	// Default dialog height.
	public static final int DEFAULT_HEIGHT = 310;

	/** This constant represents the separation between the two vertical button columns.
	 *  ie: the login and cancel buttons
	 */
	public static final int MARGIN = 10;

	/**
	 * Set true by okPressed, cancelPressed and a CANCEL close to release the wait loop in
	 * handle(). The loop resets it to false, so each handle() call waits for its own dismissal.
	 */
	private volatile boolean processCallbacks = false;

	/**
	 * Reset to false at the start of every handle() call, because the same dialog instance can
	 * prompt more than once.
	 */
	private volatile boolean isCancelled = false;

	private Callback[] callbacks;

	private ILoginContextService loginService;

	protected Image titleImage;

	private LoginContextEventListener loginContextEventListener = new LoginContextEventListener();

	private static Logger logger = Logger.getLogger(AbstractLoginDialog.class
		.getPackage().getName());

	private static final String CLAZZ_NAME = AbstractLoginDialog.class
		.getName();

	protected AbstractLoginDialog(Shell shell) {
		super(shell);
	}

	@Override
	protected void cancelPressed() {
		// isCancelled is set before processCallbacks, because handle() reads isCancelled() as soon
		// as the wait loop sees the release flag.
		isCancelled = true;
		processCallbacks = true;
		super.cancelPressed();
	}

	@Override
	protected void okPressed() {
		// Releases the wait in handle() without marking the prompt cancelled.
		processCallbacks = true;
		super.okPressed();
	}
	
	private final void setCallbacks(Callback[] callbacks) {
		this.callbacks = callbacks;
	}
	
	/**
	 * This method returns the callbacks to be populated.  Since
	 * we are on a different thread than the handle method
	 * you cannot populate these until the handle method has
	 * completed. To be able to listen for the handle method completing
	 * you must attach listeners.
	 * 
	 * @see javax.security.auth.callback.Callback
	 * 
	 * @return callbacks to be populated
	 */
	protected final Callback[] getCallbacks() {
		return callbacks;
	}

	/**
	 * 
	 * @param loginService
	 */
	public final void setLoginContextService(ILoginContextService loginService) {
		this.loginService = loginService;
	}

	/**
	 * 
	 * @return the login service
	 */
	public final ILoginContextService getLoginContextService() {
		return loginService;
	}

	/**
	 * Call this method when a LoginException occurs so the LoginDialog can
	 * notify the user.
	 * 
	 * @param e -
	 *            exception to display to user
	 */
	public abstract void handleLoginException(LoginException e);

	/**
	 * 
	 * @return IProgressMonitor for login progress
	 */
	public abstract IProgressMonitor getProgressMonitor();

	/**
	 * 
	 * @return true if the dialog was cancelled, otherwise false
	 */
	public boolean isCancelled() {
		return isCancelled;
	}

	@Override
	public int open() {
		setTitleAreaColor(new RGB(255, 255, 255));
		
		String name;
		
		// Matches any product name containing "notes" in any letter case. In this branch the Notes
		// banner replaces any titleImage already set, and help is turned off.
		if ((name = Platform.getProduct().getName()) != null &&
				name.length() != 0 &&
				name.toLowerCase().contains("notes")) { //$NON-NLS-1$
			// Running in Notes: use the Notes banner instead of the XPD background image.
			logger
				.logp(
					Level.INFO,
					CLAZZ_NAME,
					"open", "Remove the login dialog XPD backgroud image since it is running in notes"); //$NON-NLS-1$ //$NON-NLS-2$
			// Any failure to build the banner is only logged at INFO; the dialog still opens with
			// whatever titleImage held before.
			try {
				titleImage = ImageDescriptor.createFromURL(
					Activator.getDefault()
						.getBundle()
						.getEntry(DEFAULT_NOTES_TITLE_IMAGE))
					.createImage(false);
			} catch (Exception e) {
				logger.logp(Level.INFO, CLAZZ_NAME, "open", //$NON-NLS-1$ 
					Messages.AbstractLoginDialog_title_open_error, e);
			}

			setHelpAvailable(false);
		} else {
			// A subclass may set titleImage itself, so the theme lookup runs only when none is
			// set.
			if (titleImage == null) {
				// Get the title image through Theme.
				ITheme theme = PlatformUI.getWorkbench().getThemeManager()
					.getCurrentTheme();
				String tempStr;
				// The theme value is read as a URL and resolved through FileLocator before the
				// image is built from it.
				if (theme != null && (tempStr = theme.getString(TITLE_IMAGE)) != null) {
					try {
						titleImage = ImageDescriptor.createFromURL(
							FileLocator.resolve(new URL(tempStr)))
							.createImage(false);
					} catch (IOException e) {
						logger.logp(Level.INFO, CLAZZ_NAME, "open", //$NON-NLS-1$
							Messages.AbstractLoginDialog_title_open_error, e);
					}
				}
			}

			if (titleImage == null) {
				// If the title image is still not created properly
				// use the one that defined by platform 
				try {
					titleImage = ImageDescriptor.createFromURL(
						Activator.getDefault()
							.getBundle()
							.getEntry(DEFAULT_TITLE_IMAGE))
						.createImage(false);
				} catch (Exception e) {
					logger.logp(Level.INFO, CLAZZ_NAME, "open", //$NON-NLS-1$
						Messages.AbstractLoginDialog_title_open_error, e);
				}
			}
		}

		// Creating first makes the OK button exist so it can be relabelled. super.open() skips
		// create() because the shell already exists.
		super.create();
		Button btn = getButton(OK);
	
		// Change OK to Login.
		btn.setText(DialogMessages.AbstractLoginDialog_login);
		
		// handle() turns on block-on-open on the display thread, so there this returns only after
		// the dialog is dismissed; called from another thread it returns once the dialog shows.
		return super.open();
	}
	
	/**
	 * This method is the method that is called from the JAAS spec.
	 * It opens a prompt to the user so that this dialog can populate
	 * these callbacks when the user finishes.  A CallbackHandler 
	 * needs to do this in order to populate the callback objects
	 * that JAAS passes into the method.
	 * 
	 * @param callbacks Callbacks that we need to have populated
	 * by user input.
	 */
	public void handle(final Callback[] callbacks)
		throws java.io.IOException, UnsupportedCallbackException {

		// Stored before the dialog opens so subclasses can read them through getCallbacks() while
		// building their controls.
		setCallbacks(callbacks);
		
		// syncExec runs open() on the display thread. Called there, the dialog blocks until it
		// closes; called from another thread, it only opens, and the wait below holds that thread,
		// so no event loop of the dialog lies below what the display thread runs meanwhile.
		final boolean onDisplayThread = Display.getCurrent() != null;
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				isCancelled = false;

				setBlockOnOpen(onDisplayThread);
				
				open();

				ILoginContextService service = getLoginContextService();
				if (service != null) {
					// Detaches the listener left over from the previous handle() call. The new one
					// is attached only after this prompt has been dismissed.
					service.removeListener(loginContextEventListener);
				}
			}
		});

		// Runs in the calling thread (fork is false) and polls every 100 ms until the dialog
		// releases it. Any failure is wrapped as the cause of an IOException, the only checked
		// exception handle() may throw besides UnsupportedCallbackException.
		try {
			// Wait until the dialog has been dismissed.
			ModalContext.run(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
					while (!processCallbacks)
						try {
							// Interruption is ignored; only processCallbacks ends the loop.
							Thread.sleep(100);
						} catch (Exception interruptE) {
							// non-fatal - continue on
						}
					processCallbacks = false;
				}
			}, false, new NullProgressMonitor(), Display.getDefault());
		} catch (Exception e) {
			IOException io = new IOException();
			io.initCause(e);
			throw io;
		}

		ILoginContextService service = getLoginContextService();
		if (service != null) {
			// Stays attached through the login that follows this prompt. Its LOGIN and DONE events
			// drive the progress monitor and either close the dialog or show the failure.
			service.addListener(loginContextEventListener);
		}
		// Cancellation reaches the JAAS caller as an IOException whose cause is
		// CanceledLoginException.
		if (isCancelled()) {
			IOException io = new IOException();
			io.initCause(new CanceledLoginException("canceled")); //$NON-NLS-1$
			throw io;
		}
	}

	/**
	 * This method creates a spacer with equal width between the two columns of buttons at the bottom of
	 * the dialog.
	 */
	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int minWidth = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		// Buttons are laid out before open() relabels OK, so matching the OK label here sizes that
		// button for the Login text. For example, a 5-character label plus BUTTON_BUFFER gives the
		// pixel width of 7 characters.
		if(button.getText().equals(IDialogConstants.OK_LABEL)){
			int calculatedWidth = convertWidthInCharsToPixels(DialogMessages.AbstractLoginDialog_login.length() + BUTTON_BUFFER);
			if(calculatedWidth > minWidth)
				minWidth = calculatedWidth;
		}
		else if(button.getText().equals(IDialogConstants.CANCEL_LABEL)){
			// The Cancel button is sized for the KeyStoreLoginDialog_exit text, even though its
			// label is still the default Cancel label at this point.
			int calculatedWidth = convertWidthInCharsToPixels(DialogMessages.KeyStoreLoginDialog_exit.length() + BUTTON_BUFFER);
			if(calculatedWidth > minWidth)
				minWidth = calculatedWidth;
		}
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// The larger of the minimum and natural widths, plus MARGIN on each side. For example, a
		// 75 px minimum and a 60 px natural width give 95.
		data.widthHint = Math.max(minWidth, minSize.x) + MARGIN * 2;

		button.setLayoutData(data);
	}

	/**
	 * This override is needed to set isCanceled to true if the close was caused by an external factor,
	 * such as the user clicking the red X, or alt+F4 for example.
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	public boolean close() {
		// Title-bar close and Escape give a CANCEL return code, so they release handle() as a
		// cancel. A close that keeps OK, such as after a successful login, leaves both flags
		// unchanged.
		if (getReturnCode() == CANCEL) {
			isCancelled = true;
			processCallbacks = true;
		}
		boolean closed = super.close();
		if (closed && titleImage != null) {
			titleImage.dispose();
			titleImage = null;
		}
		return closed;
	}

	/** Make this dialog appear in the center of the current parent.
	 */
	protected void setShellLocation(){
		Shell shell = getShell();
		Composite parentShell = getParentShell();
		// With no parent shell, the dialog is centred on the active workbench window.
		if(parentShell == null) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null) {
				Rectangle bounds = shell.getDisplay().getPrimaryMonitor().getBounds();
				shell.setLocation(
						(bounds.width - shell.getSize().x) / 2 + bounds.x,
						(bounds.height - shell.getSize().y) / 2 + bounds.y);
				return;
			}
			parentShell = window.getShell();
		}

		Point parentLocation = parentShell.getLocation();
		Point parentSize = parentShell.getSize();

		// For example, a parent at (100,50) sized 800x600 and a 350x310 dialog put the dialog at
		// (325,195).
		shell.setLocation(
				(parentSize.x - shell.getSize().x) / 2 + parentLocation.x,
				(parentSize.y - shell.getSize().y) / 2 + parentLocation.y);

	}

	/**
	 * Listens for login service events. The only thing it cares about are:
	 * LOGIN and DONE. When it sees LOGIN the progress monitor is started. When
	 * DONE is received it finishes the progress monitor.
	 * 
	 */
	private class LoginContextEventListener implements
		ILoginContextEventListener {

		public void handleLogin(final LoginContextEvent event) {
			// Events can arrive off the display thread, so all UI work is posted with asyncExec.
			switch (event.type) {
			case LoginContextEvent.MethodEnd: // done
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// On failure the dialog stays open to show the error; on success it
						// closes.
						if (event.hasException) {
							IProgressMonitor monitor = getProgressMonitor();
							if(monitor != null) monitor.done();
							
							handleLoginException(event.exception);
						} else {
							IProgressMonitor monitor = getProgressMonitor();
							if(monitor != null) monitor.done();
							
							close();
						}
					}
				});
				break;
			case LoginContextEvent.BEGIN: // login
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						IProgressMonitor monitor = getProgressMonitor();
						if (monitor != null) {
							monitor.beginTask(
								NLS.bind(DialogMessages.AbstractLoginDialog_loginConfiguration, getLoginContextService().getConfigurationName()),
								IProgressMonitor.UNKNOWN);
							monitor.worked(IProgressMonitor.UNKNOWN);
						}
					}
				});
				break;
			}
		}

		public void handleLogout(final LoginContextEvent event) {
			// We don't care about logouts.
		}

	}

}
