package com.ibm.rcp.composite.container.nativeapp.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * <p>Class to provide utility methods to show error and information
 * dialog boxes.</p>
 */
public class ErrorHandler {
	/**
	 * Package string.
	 */
	private static final String PKG = ErrorHandler.class.getPackage().getName();

	/**
	 * Class string.
	 */
	private static final String CLASS = ErrorHandler.class
			.getName();

	/**
	 * Logger.
	 */
	private static Logger _logger = Logger.getLogger(PKG);



	/**
	 * <p>Displays an error dialog box to the user containing the provided error
	 * message.</p>
	 * <p>If the message is null, nothing is displayed.</p>
	 * 
	 * @param title
	 *            dialog title
	 * @param message
	 *            message to display in error dialog
	 */
	public static void showError(final String title, final String message) {
		// asyncExec lets this be called from any thread. It returns before the dialog is shown,
		// and a modal dialog does not block the caller.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				
				// With a null message no dialog is shown at all; only a FINE log entry is written.
				if (message == null) {
					_logger.logp(Level.FINE, CLASS,
							"showError",
							"No message provided, setting to: {0}", //$NON-NLS-1$
							"An unexpected error occurred."); //$NON-NLS-1$
					return;
				}
				_logger.logp(Level.FINE, CLASS,
						"displayError", "No exception provided, creating MessageDialog"); //$NON-NLS-1$ //$NON-NLS-2$

				MessageDialog.openError(Display.getDefault().getActiveShell(),
						title, message);
			}
		});
	}
	/**
	 * <p>Displays an information dialog box to the user containing the provided
	 * message.</p>
	 * 
	 * @param title
	 *            dialog title
	 * @param info
	 *            message to display in information dialog
	 */
	public static void showInformation(final String title,final String info) {
		
		// The message is logged on the calling thread, before the dialog is queued for the UI
		// thread.
		_logger.logp(Level.INFO, CLASS, "displayInfo", //$NON-NLS-1$
				info);

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Shell shell;
				final IWorkbenchWindow win = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				// With no active workbench window, for example during startup or after all windows
				// are closed, a new top-level Shell is used as the dialog parent.
				if (null != win) {
					shell=win.getShell();
				} else {
					shell= new Shell();
				}

				_logger.logp(Level.FINE, CLASS, "showInformation", //$NON-NLS-1$
						"No exception provided, creating MessageDialog"); //$NON-NLS-1$

				MessageDialog.openInformation(shell,title, info);
				if (null == win) {
					shell.dispose();
				}
			}
		});
	}
}
