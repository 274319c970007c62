/*
 * Lets the user edit a checked outline entry in a dialog and then applies the edit in a background
 * job. The job first renames or creates the account tied to the entry. It then looks up a custom
 * design action by this action's id, copies the dialog's parameters into it and runs it against
 * the view's outline. If the runtime throws a ServiceException, the account change is undone by
 * renaming back to the old name. The id depends on the frameset protocol of the database URL, so
 * the same class drives contact, to-do or calendar edits.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dialogbox.NavDialogBox;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavigatorAccountManager;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

public class ModifyOutlineAction extends Action {

	private static String CLAZZ_NAME = ModifyOutlineAction.class.getName();
	private static Logger _logger = Logger.getLogger(CLAZZ_NAME,
			"com.ibm.rcp.csiviews.csiviews");

	private OutlineEntry _oe;
	private String _dbUrl;
	private ViewPart _csiNavViewPart;

	public ModifyOutlineAction(CSINavViewPart csiNavViewPart,
			NavigatorNode selectedNode) {
		super(CSIViewsPlugin.getResourceString("str.outline.actions.modify"));
		// The protocol match ignores case, and any protocol other than these two falls through to
		// the calendar id. The id matters because modifyEntry fetches the custom action by
		// getId().
		if ("notescontacts".equalsIgnoreCase(UtilHelper
				.getProtocolFrameset(csiNavViewPart.getDBUrl())))
			setId("com.ibm.csi.notes.contact.overlay.modify");
		else if ("notestodofs".equalsIgnoreCase(UtilHelper
				.getProtocolFrameset(csiNavViewPart.getDBUrl())))
			setId("com.ibm.csi.notes.todo.overlay.modify");

		else
			setId("com.ibm.csi.notes.calendar.overlay.modify");

		_csiNavViewPart = csiNavViewPart;
		_oe = (OutlineEntry) selectedNode.getItem();
		_dbUrl = csiNavViewPart.getDBUrl();
	}

	public ModifyOutlineAction(CSIViewPart csiNavViewPart,
			OutlineEntry selectedNode) {
		// Unlike the navigator constructor, this label is the literal "Modify" and not a resource
		// string.
		super("Modify");
		if ("notescontacts".equalsIgnoreCase(UtilHelper
				.getProtocolFrameset(csiNavViewPart.getDBUrl())))
			setId("com.ibm.csi.notes.contact.overlay.modify");
		else if ("notestodofs".equalsIgnoreCase(UtilHelper
				.getProtocolFrameset(csiNavViewPart.getDBUrl())))
			setId("com.ibm.csi.notes.todo.overlay.modify");
		else
			setId("com.ibm.csi.notes.calendar.overlay.modify");
		_csiNavViewPart = csiNavViewPart;
		_oe = selectedNode;
		_dbUrl = csiNavViewPart.getDBUrl();

	}

	public void run() {

		// Entries of any other type open no dialog, and the action does nothing.
		if (_oe.getType().equals(OutlineEntryType.CHECKED_ENTRY)) {

			final NavDialogBox navDialogBox = new NavDialogBox(_csiNavViewPart.getSite().getShell(), _oe,
					UtilHelper.getProtocolFrameset(_dbUrl));
			if (navDialogBox.open() == Window.OK) {
				// Captured before the job starts, so the failure path can rename the account back
				// to this name.
				final String oldName = _oe.getName();

				modifyEntry(oldName, navDialogBox);
			}
		}
	}
	
	public void modifyEntry(final String oldName,final NavDialogBox navDialogBox){
		
		// The work runs off the UI thread, so run() returns as soon as the job is scheduled.
		Job modifyOutlineJob = new Job("Modfiy Outline Entry Job") {
			@Override
			protected IStatus run(IProgressMonitor progressmonitor) {
				IRuntimeDelegate csiRuntime = null;
				String dbUrl = null;
				IRuntimeOutline csiOutline = null;
				try {
					// The account is changed before the outline action runs, which is why the
					// ServiceException handler has to reverse it.
					updateAccount(oldName, navDialogBox.getName(),
							navDialogBox);
					// For any other view part type, dbUrl and csiOutline stay null when passed to
					// the delegate lookups.
					if (_csiNavViewPart instanceof CSINavViewPart) {
						dbUrl = ((CSINavViewPart) _csiNavViewPart).getDBUrl();
						csiOutline = (IRuntimeOutline) ((CSINavigatorModel) ((CSINavViewPart) _csiNavViewPart)
								.getDefCSIModel()).getCsiRuntimeOutline();
					} else if (_csiNavViewPart instanceof CSIViewPart) {
						dbUrl = ((CSIViewPart) _csiNavViewPart).getDBUrl();
						csiOutline = ((CSIViewPart) _csiNavViewPart)
								.getRuntimeDelegate().openOutline(
										(IRuntimeDocumentStore) ((CSIViewPart) _csiNavViewPart)
												.getDocumentStoreKey(), null);
					}
					csiRuntime = CSIDelegateUtil.getRuntimeDelegate(dbUrl);
					IParameterizedAction act = CSIDelegateUtil
							.getDesignDelegate(dbUrl)
							.getCustomAction(getId());
					// A null map means the custom action runs with only its own parameters.
					Map params = navDialogBox.getParameterMap();
					if (params != null) {
						Set entries = params.entrySet();
						Iterator iter = entries.iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							act.addParameter((String) entry.getKey(), entry
									.getValue());
						}
					}
					csiRuntime.executeOutlineAction(csiOutline, act);
				} catch (ServiceException se) {
					navDialogBox.showErrorMessage(se);
					try {
						// The same method is called with the names swapped, which reverses the
						// rename. If that also fails, the failure is only logged.
						updateAccount(navDialogBox.getName(), oldName,
								navDialogBox);
					} catch (AccountsException ae) {
						_logger.logp(Level.SEVERE, CLAZZ_NAME, "modifyEntry", //$NON-NLS-1$
								"err.navigator.outline.update.exception", ae); //$NON-NLS-1$
					}
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "modifyEntry", //$NON-NLS-1$
							"err.navigator.outline.update.exception", se); //$NON-NLS-1$
					return Status.CANCEL_STATUS;

				} catch (AccountsException e) {
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "modifyEntry", //$NON-NLS-1$
							"err.navigator.outline.update.exception", e); //$NON-NLS-1$
					return Status.CANCEL_STATUS;

				}
				return Status.OK_STATUS;
			}
		};
		// A system job is hidden from the progress UI. INTERACTIVE priority lets it run ahead of
		// longer background jobs.
		modifyOutlineJob.setSystem(true);
		modifyOutlineJob.setPriority(Job.INTERACTIVE);
		modifyOutlineJob.schedule();
	}
	/**
	 * Renames the account, or creates it when no account exists under the old name.
	 * 
	 * @param oldName
	 * @param newName
	 * @param navDialogBox
	 * @throws AccountsException
	 */
	private void updateAccount(String oldName, String newName,
			NavDialogBox navDialogBox) throws AccountsException {
		try {
			// When the dialog does not ask for an account, nothing is changed and no account
			// exception can arise here.
			if (navDialogBox.createAccount()) {
				NavigatorAccountManager.getInstance().modifyAccount(oldName,
						newName, navDialogBox.getURL(),
						navDialogBox.isPublicUrl(), navDialogBox.getUserName(),
						navDialogBox.getPassword());
			}
		} catch (AccountsException ae) {
			// Only error code 113 leads to createAccount, which takes the new name after the URL,
			// visibility flag and user name. Any other code is rethrown to the job.
			if (ae.getErrorCode() == 113) {
				NavigatorAccountManager.getInstance().createAccount(
						navDialogBox.getURL(), navDialogBox.isPublicUrl(),
						navDialogBox.getUserName(), newName,
						navDialogBox.getPassword());
			} else
				throw ae;
		}
	}

}
