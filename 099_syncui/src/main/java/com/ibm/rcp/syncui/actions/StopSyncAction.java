package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;

/**
 * Stops any sync that is currently in progress.
 * 
 */
public class StopSyncAction extends Action {

	private static final String CLASS_NAME = StopSyncAction.class.getName();
	private static final String PKG = StopSyncAction.class.getPackage()
			.getName();
	private static Logger logger = Logger.getLogger(PKG);

	/** The page whose rows this action reads (each window's sync page has its own). */
	private final SyncView view;

	/**
	 * Creates a new StopSyncAction.
	 * 
	 * @param text
	 *            the text for the action.
	 */
	public StopSyncAction(String text, SyncView view) {
		super(text);
		this.view = view;
		// No listener is added, so enablement changes only when refreshStatus is called again.
		refreshStatus();
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		SyncManager syncManager = SyncManagerFactory.getSyncManager();
		try {
			// Cancels every running sync, not just a selected row.
			syncManager.cancelSyncAll();
		} catch (SyncException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "run",
					SyncPageMessages.err_syncui_cancelSync, e);
		}
	}

	/**
	 * Updates the state of this action.
	 */
	public void refreshStatus() {
		setEnabled(shouldEnable());
	}

	/**
	 * @return whether it should be enabled.
	 */
	public boolean shouldEnable() {
		// Requires the SyncView instance and its content provider to exist, including when the
		// constructor calls this.
		return view.getSyncTableContentProvider()
				.isAnySyncInProgress();
	}

}
