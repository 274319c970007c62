package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.property.PropertyPageRegistryReader;
import com.ibm.rcp.syncui.table.SyncTableRow;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The action performed to open the Sync options dialog.
 * 
 */
public class OpenSyncOptionsDialogAction extends Action implements
		IWorkbenchWindowActionDelegate, ISelectionChangedListener {

	private static final String CLASS_NAME = OpenSyncOptionsDialogAction.class
			.getName();
	private static final String PKG = OpenSyncOptionsDialogAction.class
			.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	/** The page whose table this action acts on (each window's sync page has its own). */
	private final SyncView view;

	/**
	 * Creates a new OpenSyncOptionsDialogAction.
	 * 
	 * @param text
	 *            the text for the action.
	 */
	public OpenSyncOptionsDialogAction(String text, SyncView view) {
		super(text);
		this.view = view;
		// The selection listener is added only if the view already has a table viewer. Without it,
		// enablement is set once here and does not follow the selection.
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer != null) {
			tableViewer.addSelectionChangedListener(this);
		}
		setEnabled(shouldEnable());
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		openOptionsDialog();
	}

	/**
	 * Opens up the options dialog for the selected application.
	 */
	private void openOptionsDialog() {
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer == null) {
			return;
		}

		STableItem[] rows = tableViewer.getTable().getSelection();
		// Nothing happens for an empty or multiple selection, which matches shouldEnable.
		if (rows.length != 1) {
			return;
		}

		SyncTableRow row = (SyncTableRow) rows[0].getData();

		SyncUnit unit = null;
		try {
			String uri = row.getSyncUnitUri();
			// Strip the wrapped part of the URI, if any
			int ampIndex = uri.indexOf("<&>");
			// The text from the first "<&>" on is dropped, so "a<&>b<&>c" becomes "a".
			if (ampIndex != -1) {
				uri = uri.substring(0, ampIndex);
			}
			unit = SyncManagerFactory.getSyncManager().getSyncUnit(uri);
		} catch (SyncException e) {
			// After a failed lookup the unit stays null, so no dialog opens and the error is only
			// logged.
			logger.logp(Level.SEVERE, CLASS_NAME, "openOptionsDialog",
					SyncPageMessages.err_syncui_getSyncUnit, e);
		}
		if (unit != null && unit instanceof IAdaptable) {
			// The cast to IAdaptable below depends on the instanceof check. A unit with no
			// registered property pages gets no dialog.
			String[] pageIds = PropertyPageRegistryReader
					.readPropertyPagesRegistry().getPageIds(unit);
			if (pageIds != null && pageIds.length != 0) {
				// The first page id is the page shown on opening. The id list limits the dialog to
				// the unit's own pages.
				final PreferenceDialog dialog = PreferencesUtil
						.createPropertyDialogOn(PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell(),
								(IAdaptable) unit, pageIds[0], pageIds, null);
				dialog.addPageChangedListener(new IPageChangedListener() {
					public void pageChanged(PageChangedEvent event) {
						String title = NLS.bind(
								SyncPageMessages.str_syncui_optionsDialog_title, event
										.getSelectedPage());
						dialog.getShell().setText(title);
					}
				});
				// Sets the title for the page shown on opening. The listener above covers later
				// page changes.
				dialog.getShell().setText(
						NLS.bind(SyncPageMessages.str_syncui_optionsDialog_title,
								dialog.getSelectedPage()));
				dialog.open();
			}
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		run();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		// Repeats the constructor's registration and recomputes enablement when the workbench
		// window is attached.
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer != null) {
			tableViewer.addSelectionChangedListener(this);
		}
		setEnabled(shouldEnable());
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		// Removes the listener added in the constructor or init.
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer != null) {
			tableViewer.removeSelectionChangedListener(this);
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// On the workbench delegate path, the proxy action passed in is updated, not this Action.
		action.setEnabled(shouldEnable());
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
		// If just one application is selected and defines properties pages,
		// enable this action.
		TableViewer tableViewer = view.getTableViewer();
		if (tableViewer == null) {
			return false;
		}
		STableItem[] rows = tableViewer.getTable().getSelection();
		if (rows.length != 1) {
			return false;
		}

		SyncTableRow row = (SyncTableRow) rows[0].getData();

		SyncUnit unit = null;
		try {
			String uri = row.getSyncUnitUri();
			// Strip the wrapped part of the URI, if any
			int ampIndex = uri.indexOf("<&>");
			if (ampIndex != -1) {
				uri = uri.substring(0, ampIndex);
			}
			unit = SyncManagerFactory.getSyncManager().getSyncUnit(uri);
		} catch (SyncException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "shouldEnable",
					SyncPageMessages.err_syncui_getSyncUnit, e);
		}
		// Mirrors the checks in openOptionsDialog, so the action is enabled only when run would
		// find pages to show. This runs on every selection change, and a failed lookup is logged
		// as severe and disables the action.
		if (unit == null || !(unit instanceof IAdaptable)) {
			return false;
		}

		String[] pageIds = PropertyPageRegistryReader
				.readPropertyPagesRegistry().getPageIds(unit);
		if (pageIds == null || pageIds.length == 0) {
			return false;
		}

		return true;
	}

}
