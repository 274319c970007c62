/*
 * Brings the sync view up in the active workbench page when the delegate runs. init, dispose and
 * selectionChanged do nothing, so the delegate keeps no state, and this class never changes its
 * own enablement.
 */
package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.syncui.SyncPageMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the Sync view.
 * 
 */
public class ShowSyncPageAction implements IWorkbenchWindowActionDelegate {

	private static final String CLASS_NAME = ShowSyncPageAction.class
			.getName();
	private static final String PKG = ShowSyncPageAction.class.getPackage()
			.getName();
	/**
	 * Messages are logged under the package name, and CLASS_NAME is passed to logp to identify the
	 * source.
	 */
	private static Logger logger = Logger.getLogger(PKG);

	/** The id of the Sync view. */
	public static final String id = "com.ibm.rcp.syncui.views.SyncView";

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		try {
			// showView uses the view id above; if the view cannot be created, the
			// PartInitException is logged below and not rethrown.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().showView(id);
		} catch (PartInitException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "run",
					SyncPageMessages.err_syncui_showSyncPage, e);
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
