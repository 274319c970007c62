package com.ibm.rcp.syncui.actions;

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
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The action used to remove a sync unit from the sync engine.
 * 
 */
public class RemoveSelectedAppAction extends Action implements
		ISelectionChangedListener {

	private static final String CLASS_NAME = RemoveSelectedAppAction.class
			.getName();
	private static final String PKG = RemoveSelectedAppAction.class
			.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	/** The page whose table this action acts on (each window's sync page has its own). */
	private final SyncView view;

	/**
	 * Creates a new RemoveSelectedAppAction.
	 * 
	 * @param text
	 *            the action text.
	 */
	public RemoveSelectedAppAction(String text, SyncView view) {
		super(text);
		this.view = view;
		// There is no null check on the table viewer here, so the view must already have its
		// viewer when this action is built.
		view.getTableViewer()
				.addSelectionChangedListener(this);
		setEnabled(shouldEnable());
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		STableItem[] rows = view.getTableViewer().getTable()
				.getSelection();

		if (rows == null || rows.length != 1) {
			return;
		}

		SyncTableRow row = (SyncTableRow) rows[0].getData();

		// Prompt before removing the sync unit.
		Shell shell = new Shell();
		MessageBox messageBox = new MessageBox(shell,
				SWT.APPLICATION_MODAL | SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		// The selected row's application name is put into the prompt.
		messageBox.setMessage(NLS.bind(
				SyncPageMessages.str_syncui_removeDialog_msg, row
						.getAppName()));
		messageBox.setText(SyncPageMessages.str_syncui_removeDialog_title);
		int returnCode;
		try {
			returnCode = messageBox.open();
		} finally {
			shell.dispose();
		}
		// Only an explicit Yes removes the unit. No, or closing the box, leaves it in place.
		if (returnCode == SWT.YES) {
			SyncManager syncManager = SyncManagerFactory.getSyncManager();
			try {
				syncManager.remove(row.getSyncUnitUri());
			} catch (SyncException e) {
				// A failed removal is logged with the unit URI and nothing is shown to the user.
				logger.logp(Level.SEVERE, CLASS_NAME, "run",
						SyncPageMessages.err_syncui_removeSyncUnit, row
								.getSyncUnitUri());
			}
		}
	}

	/**
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled(shouldEnable());
	}

	/**
	 * @return true if this action is supposed to be enabled, or false if it is
	 *         not.
	 */
	public boolean shouldEnable() {
		STableItem[] rows = view.getTableViewer().getTable()
				.getSelection();
		// Enabled for any single selected row, with no check on the unit's state.
		if (rows.length != 1) {
			return false;
		} else {
			return true;
		}
	}

}
