package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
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
 * This action resumes the selected sync unit. It is only enabled when the
 * sync unit was paused before.
 * 
 */
public class ResumeSyncUnitAction extends Action implements
		ISelectionChangedListener {

	private static final String CLASS_NAME = ResumeSyncUnitAction.class
			.getName();
	private static final String PKG = ResumeSyncUnitAction.class.getPackage()
			.getName();
	private static Logger logger = Logger.getLogger(PKG);

	/** The page whose table this action acts on (each window's sync page has its own). */
	private final SyncView view;

	/**
	 * This creates a new ResumeSyncUnitAction.
	 * 
	 * @param text
	 *            the text for the action.
	 */
	public ResumeSyncUnitAction(String text, SyncView view) {
		super(text);
		this.view = view;
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer != null) {
			// Without a table viewer, enablement is computed once and not refreshed by selection
			// changes.
			tableViewer.addSelectionChangedListener(this);
		}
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
		if (rows.length != 1) {
			return false;
		}

		SyncTableRow row = (SyncTableRow) rows[0].getData();

		// Disabled and subordinate rows cannot be resumed.
		if (!row.isEnabled() || row.isSubordinate()) {
			return false;
		}

		String syncUnitUri = row.getSyncUnitUri();

		try {
			SyncManager syncManager = SyncManagerFactory.getSyncManager();
			// 250 is the paused status
			if (syncManager.getSyncStatus(syncUnitUri) == 250) {
				return true;
			}
		} catch (SyncException e) {
			// A lookup failure is logged as a warning and leaves the action disabled.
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
		if (rows.length != 1) {
			return;
		}

		SyncTableRow row = (SyncTableRow) rows[0].getData();

		try {
			// The row URI is passed as is. run does not recheck the paused state and relies on the
			// enablement above.
			SyncManagerFactory.getSyncManager().resumeSync(row.getSyncUnitUri());
		} catch (SyncException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "run",
					SyncPageMessages.err_syncui_resumeSync, e);
		}
	}

}
