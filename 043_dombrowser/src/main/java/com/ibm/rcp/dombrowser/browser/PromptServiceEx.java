/*
 * Replaces two prompt operations of PromptService with SWT dialogs parented on the shell of the
 * browser that asked. Both read the native title and message strings, pick the browser's shell or
 * a temporary one, show the dialog, and write the user's answer back through the native out
 * pointer. AlertCheck can postpone its dialog until an inactive browser shell is activated again.
 * Confirm lets a browser's confirm listeners answer the prompt or reword the dialog.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.ui.AlertCheckDialogEx;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Extended PromptService for showing dialog.
 */
class PromptServiceEx extends PromptService {

	/**
	 * Set by each AlertCheck call to the browser resolved from aParent.
	 */
	private Control browser;
	private static String CLZ_Name = PromptService.class.getName();
	private static Logger logger = Logger.getLogger(PromptService.class
			.getPackage().getName());

	@Override
	public int AlertCheck(int aParent, int aDialogTitle, int aText,
			int aCheckMsg, int aCheckState) {
		browser = getBrowser(aParent);
		String title = "";
		if (aDialogTitle != 0) {
			// strlen_PRUnichar counts UTF-16 units, so the copy moves twice as many bytes; a title
			// of 5 characters copies 10 bytes.
			int length = XPCOM.strlen_PRUnichar(aDialogTitle);
			char[] dst = new char[length];
			XPCOM.memmove(dst, aDialogTitle, length * 2);
			title = new String(dst).trim();
		}
		String text = "";
		if (aText != 0) {
			int length = XPCOM.strlen_PRUnichar(aText);
			char[] dst = new char[length];
			XPCOM.memmove(dst, aText, length * 2);
			text = new String(dst).trim();
		}
		String checkMessage = "";
		if (aCheckMsg != 0) {
			int length = XPCOM.strlen_PRUnichar(aCheckMsg);
			char[] dst = new char[length];
			XPCOM.memmove(dst, aCheckMsg, length * 2);
			checkMessage = new String(dst).trim();
		}
		final Shell shell;
		final boolean ownShell = browser == null;
		if (browser == null) {
			shell = new Shell();
		} else {
			shell = browser.getShell();
		}
		boolean hasCheck = aCheckState == 0 ? false : true;
		final AlertCheckDialogEx alertCheckdlg = new AlertCheckDialogEx(shell,
				title, text, hasCheck, checkMessage);
		// The dialog opens now unless the browser is a DOMBrowser whose shell is deactivated.
		if (browser == null || !(browser instanceof DOMBrowser)
				|| !((DOMBrowser) browser).isShellDeactived()) {
			alertCheckdlg.open();
			if (alertCheckdlg.isOK() && aCheckState != 0) {
				int[] checkState = new int[1];
				checkState[0] = alertCheckdlg.getCheckValue() ? 1 : 0;
				XPCOM.memmove(aCheckState, checkState, 1);
			}
			if (ownShell) {
				shell.dispose();
			}
		} else {
			// open the dialog once the browser's shell is active again
			shell.addShellListener(new ShellAdapter() {
				public void shellActivated(ShellEvent shellevent) {
					shell.removeShellListener(this);
					alertCheckdlg.open();
				}
			});
		}
		return XPCOM.NS_OK;
	}

	public int Confirm(int aParent, int aDialogTitle, int aText, int aConfirm) {
		Control browser = getBrowser(aParent);
		if (browser instanceof DOMBrowser) {
			DOMBrowser b = (DOMBrowser) browser;
			// Messages are suppressed for this browser, so the confirm is answered yes without a
			// dialog.
			if (b != null && b.ignoreAllMessages) {
				XPCOM.memmove(aConfirm, new int[] { 1 }, 1);
				return XPCOM.NS_OK;
			}
		}

		// Preset to no, so any path that leaves result false, including a listener exception,
		// reports a refusal.
		XPCOM.memmove(aConfirm, new int[] { 0 }, 1);
		String text = ""; //$NON-NLS-1$
		String title = ""; //$NON-NLS-1$
		if (aText != 0) {
			int length = XPCOM.strlen_PRUnichar(aText);
			char[] dst = new char[length];
			XPCOM.memmove(dst, aText, length * 2);
			text = new String(dst).trim();
		}
		if (aDialogTitle != 0) {
			int length = XPCOM.strlen_PRUnichar(aDialogTitle);
			char[] dst = new char[length];
			XPCOM.memmove(dst, aDialogTitle, length * 2);
			title = new String(dst).trim();
		}
		boolean result;
		Shell shell;
		if (browser == null) {
			shell = new Shell();
		} else {
			shell = browser.getShell();
		}
		result = false;
		if (browser instanceof MozillaBrowser
				&& ((MozillaBrowser) browser).confirmListeners.length > 0) {
			ConfirmEvent event = new ConfirmEvent(browser, title, text);
			try {
				for (int i = 0; i < ((MozillaBrowser) browser).confirmListeners.length; i++) {
					logger.logp(Level.FINEST, CLZ_Name, "Confirm",
							"ConfirmListeners invoked!");
					((MozillaBrowser) browser).confirmListeners[i]
							.handleConfirmDialog(event);
				}

				// Every listener saw the same event. A listener may keep the default dialog,
				// possibly with a changed title and text, or answer directly, where an optionValue
				// of 0 means yes.
				if (event.useDefaultDialog) {
					result = MessageDialog.openConfirm(shell, event.dialogTitle,
							event.dialogText);
				} else {
					if (event.optionValue[0] == 0) {
						result = true;
					} else {
						result = false;
					}
				}
			} catch (Throwable e) {
				logger.logp(Level.SEVERE, CLZ_Name, "Confirm",
						"ConfirmListener handleConfirmDialog exception", e);
			}
		} else {
			result = MessageDialog.openConfirm(shell, title, text);
		}
		if (browser == null) {
			shell.dispose();
		}
		if (result) {
			XPCOM.memmove(aConfirm, new int[] { 1 }, 1);
		}
		return XPCOM.NS_OK;
	}
}
