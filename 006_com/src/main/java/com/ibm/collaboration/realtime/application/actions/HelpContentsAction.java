/*
 * Shows help in a browser shell, keeping one static shell for reuse while it is undisposed and
 * un-minimizing it if needed, or building a new one otherwise. The page is the local help web app
 * on its current port unless a non-blank "helpUrl" preference overrides it. run only delegates to
 * getShell.
 */
package com.ibm.collaboration.realtime.application.actions;

import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.ui.ExplorerWindow;

import org.eclipse.core.runtime.Platform;
import org.eclipse.help.internal.appserver.WebappManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * 
 *         Display the help topics in a separate shell. If shell is disposed
 *         help topics will be brought up again
 */
public class HelpContentsAction implements IWorkbenchWindowActionDelegate {
	/**
	 * Action ID
	 */
	public static final String ACTION_ID = HelpContentsAction.class.getName();

	/**
	 * Shared by all instances; null until createShell first runs, and disposed once the user
	 * closes the window.
	 */
	private static Shell helpTopicsShell = null;

	/**
	 * @return the helpTopicsShell
	 */
	public static Shell getShell() {
		// A disposed shell counts as absent, so closing the help window gives a fresh shell on the
		// next call.
		if (helpTopicsShell != null && !helpTopicsShell.isDisposed()) {
			if (helpTopicsShell.getMinimized()) {
				helpTopicsShell.setMinimized(false);
			}
		} else {
			createShell();
		}
		return helpTopicsShell;
	}

	public static void createShell() {
		final int width = 800;
		final int height = 600;
		final int port = WebappManager.getPort();
		String helpURL = "http://localhost:" + port + "/help/index.jsp"; // NON-NLS-1
		// A missing preference returns null and keeps the localhost URL; a blank one is ignored by
		// the trim check.
		String prefURL = Platform.getPreferencesService().getString("com.ibm.collaboration.realtime.application", "helpUrl", null, null); // NON-NLS-1
		if (prefURL != null && prefURL.trim().length() > 0) {
			helpURL = prefURL;
		}
		// Display.getCurrent() is null off the UI thread, so this must be called on the UI thread.
		helpTopicsShell = ExplorerWindow.displayBrowserInShellForHelp(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM, width,
				height, helpURL, Messages.Help + " - Sametime", null, new String[] {"view-content", "mainTable", "mainDiv"}); //$NON-NLS-1$
	}

	/**
	 * Constructor
	 */
	public HelpContentsAction() {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see IActionDelegate#run
	 */
	public void run(IAction action) {
		// The returned shell is ignored; the call is made to show or create the window.
		getShell();
	}

	/**
	 * @see IActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
