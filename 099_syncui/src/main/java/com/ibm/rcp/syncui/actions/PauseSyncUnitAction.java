/*
 * Enables and runs a pause request for the single sync unit selected in a sync view's table. The
 * constructor registers the action as a selection listener on the view's table viewer, so every
 * selection change goes through refreshStatus to shouldEnable and updates the enabled state. run
 * reads the current selection again and asks the sync manager to pause that row's unit URI. Apart
 * from the view, the two paths share no state. A SyncException in either path is logged and
 * swallowed.
 */
package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.table.SyncTableRow;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;

/**
 * This action pauses the selected sync unit. Not all sync units support
 * pausing.
 * 
 */
public class PauseSyncUnitAction extends Action implements
		ISelectionChangedListener {

	private static final String CLASS_NAME = PauseSyncUnitAction.class
			.getName();
	/**
	 * The logger is named after the package rather than the class; CLASS_NAME is passed separately
	 * to each logp call.
	 */
	private static final String PKG = CancelSyncUnitAction.class.getPackage()
			.getName();
	private static Logger logger = Logger.getLogger(PKG);

	/** The page whose table this action acts on (each window's sync page has its own). */
	private final SyncView view;

	/**
	 * Creates a new PauseSyncUnitAction.
	 * 
	 * @param text
	 *            the text for the action.
	 */
	public PauseSyncUnitAction(String text, SyncView view) {
		super(text);
		this.view = view;
		// If the viewer is null, no listener is registered, so the state set below is never
		// refreshed by selection events.
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer != null) {
			tableViewer.addSelectionChangedListener(this);
		}
		// Sets the initial state from whatever selection exists before any change event arrives.
		refreshStatus();
	}

	/**
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		refreshStatus();
	}

	/**
	 * Updates the state of this action.
	 */
	public void refreshStatus() {
		setEnabled(shouldEnable());
	}

	/**
	 * @return whether it should enable or not.
	 */
	public boolean shouldEnable() {
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer == null) {
			return false;
		}

		STableItem[] rows = tableViewer.getTable().getSelection();
		// An empty selection or more than one selected row disables the action; run applies the
		// same rule.
		if (rows.length != 1) {
			return false;
		}

		SyncTableRow row = (SyncTableRow) rows[0].getData();

		// Rows that are disabled or subordinate are never pausable from here.
		if (!row.isEnabled() || row.isSubordinate()) {
			return false;
		}

		// A negative progress rate also disables the action, before the sync manager is queried.
		if (row.getProgressRate() < 0) {
			return false;
		}

		String syncUnitUri = row.getSyncUnitUri();

		try {
			SyncManager syncManager = SyncManagerFactory.getSyncManager();
			// Both lookups use the row's URI exactly as stored, with no stripping of any suffix.
			SyncUnit unit = syncManager.getSyncUnit(syncUnitUri);
			// 250 is the paused status
			if (syncManager.getSyncStatus(syncUnitUri) != 250
					&& unit.isPausable()) {
				return true;
			}
		} catch (SyncException e) {
			// A lookup failure is logged as a warning that names the URI, then falls through to
			// return false.
			String text = NLS.bind(SyncPageMessages.err_syncui_getSyncUnit,
					syncUnitUri);
			logger.logp(Level.WARNING, CLASS_NAME, "shouldEnable", text, e);
		}

		return false;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// The IAction argument is ignored; this only delegates to run().
		run();
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer == null) {
			return;
		}

		STableItem[] rows = tableViewer.getTable().getSelection();
		// run repeats only the viewer and selection checks; it relies on the enabled state for the
		// row and status checks.
		if (rows.length != 1) {
			return;
		}

		SyncTableRow row = (SyncTableRow) rows[0].getData();

		try {
			SyncManagerFactory.getSyncManager().pauseSync(row.getSyncUnitUri());
		} catch (SyncException e) {
			// A pause failure is logged at SEVERE and swallowed, so run returns normally.
			logger.logp(Level.SEVERE, CLASS_NAME, "run",
					SyncPageMessages.err_syncui_pauseSync, e);
		}
	}

}
