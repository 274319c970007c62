package com.ibm.rcp.portal.app.ui.internal.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Shows errors to the user in an error dialog, on the UI thread.
 */
public class ErrorHandler {

	private ErrorHandler() {
	}

	/**
	 * Opens an error dialog; from another thread it opens later on the UI thread.
	 */
	public static void showError(final String title, final String message) {
		final Display display = Display.getDefault();
		Runnable dialog = new Runnable() {
			public void run() {
				MessageDialog.openError(display.getActiveShell(), title, message);
			}
		};
		if (Display.getCurrent() == display) {
			dialog.run();
		} else {
			display.asyncExec(dialog);
		}
	}
}
