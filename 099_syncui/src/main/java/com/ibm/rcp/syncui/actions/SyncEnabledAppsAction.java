package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.SyncPageMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * {@link SyncEnabledAppsAction} calls {@link SyncManager#syncAll(String)}
 * with the "NormalEnabled" type, to sync all sync-enabled sync units.
 * 
 */
public class SyncEnabledAppsAction extends Action implements
		IWorkbenchWindowActionDelegate {
	private static final String CLASS_NAME = SyncEnabledAppsAction.class
			.getName();
	private static final String PKG = SyncEnabledAppsAction.class.getPackage()
			.getName();
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * The default constructor.
	 */
	public SyncEnabledAppsAction() {
		// Enablement is computed here and again in init. Nothing else updates it unless
		// refreshStatus is called.
		refreshStatus();
	}

	/**
	 * This creates a new SyncEnabledAppsAction.
	 * 
	 * @param text
	 *            the text for the action.
	 */
	public SyncEnabledAppsAction(String text) {
		super(text);
		refreshStatus();
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		SyncManager syncManager = SyncManagerFactory.getSyncManager();
		try {
			// "NormalEnabled" syncs only the sync-enabled units, which matches the test in
			// shouldEnable.
			syncManager.syncAll("NormalEnabled");
		} catch (SyncException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "run",
					SyncPageMessages.err_syncui_startSync, e);
		}
	}

	public void run(IAction action) {
		run();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		refreshStatus();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Updates the state of this action.
	 */
	public void refreshStatus() {
		setEnabled(shouldEnable());
	}

	/**
	 * @return the enablement of this action.
	 */
	public boolean shouldEnable() {
		// When offline, the action is disabled without querying the sync manager.
		if (!IOfflineManagerFactory.INSTANCE.create().isOnline()) {
			return false;
		}

		SyncManager syncManager = SyncManagerFactory.getSyncManager();
		try {
			String[] uris = syncManager.getSyncUnitUris();
			if (uris == null || uris.length <= 0) {
				return false;
			}
			// Stops at the first enabled unit. If every unit is disabled, the action is disabled.
			for (int i = 0; i < uris.length; i++) {
				String uri = uris[i];
				// Strip the wrapped part of the URI, if any
				int ampIndex = uri.lastIndexOf("<&>");
				if (ampIndex != -1) {
					// Only the text from the last "<&>" on is dropped, as in the other actions.
					uri = uri.substring(0, ampIndex);
				}
				SyncUnit unit = syncManager.getSyncUnit(uri);
				if (unit.isEnabled()) {
					return true;
				}
			}
		} catch (SyncException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "shouldEnable",
					SyncPageMessages.err_syncui_getSyncUnitUris, e);
		}
		return false;
	}
}
