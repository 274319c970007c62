/*
 * Runs the design-defined "open in new tab" custom action for an outline entry in a background
 * job. The job resolves the database URL and runtime outline from whichever view part built the
 * action, and fetches the custom action by this action's id. If an account exists with the entry's
 * name, its "server" property is passed as "AppDBUrl". Otherwise the entry name itself is passed
 * as "SharedMailDBOwnerNotesId".
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;

/**
 * Action that enables Opening Mail File of a shared user in a new tab
 * 
 * 
 */
public class OpenNewTabAction extends Action {
	/**
	 * view part
	 */
	ViewPart _navViewPart;

	/**
	 * The selected object
	 */
	private OutlineEntry _oe;

	/**
	 * Constructor for OpenNewTab
	 * 
	 * @param csiNavViewPart
	 * @param selectedNode
	 */
	public OpenNewTabAction(CSINavViewPart csiNavViewPart,
			NavigatorNode selectedNode) {
		// The id is fixed, and the job uses it to find the matching custom action in the design
		// delegate.
		super(CSIViewsPlugin.getResourceString("str.outline.actions.newTab")); //$NON-NLS-1$
		setId("com.ibm.csi.notes.application.opentab");
		_navViewPart = csiNavViewPart;
		_oe = (OutlineEntry) selectedNode.getItem();
	}

	/**
	 * Constructor for OpenNewTab
	 * 
	 * @param csiViewPart
	 * @param selectedNode
	 */
	public OpenNewTabAction(CSIViewPart csiViewPart, OutlineEntry selectedNode) {
		super(CSIViewsPlugin.getResourceString("str.outline.actions.newTab")); //$NON-NLS-1$
		setId("com.ibm.csi.notes.application.opentab");
		_navViewPart = csiViewPart;
		_oe = selectedNode;
	}

	/**
	 * Invokes runtime action on the selected outline entry
	 * 
	 */
	public void run() {
		Job job = new Job("openNewTab") {
			protected IStatus run(IProgressMonitor progressmonitor) {
				try {
					// Only ServiceException is caught below, so any other exception from these
					// lookups ends the job through the job framework.
					AccountsManager accountsManager = AccountsManagerFactory
							.getAccountsManager();
					String dbUrl = null;
					IRuntimeOutline csiOutline = null;

					// For any other view part type, dbUrl and csiOutline stay null.
					if (_navViewPart instanceof CSINavViewPart) {
						dbUrl = ((CSINavViewPart) _navViewPart).getDBUrl();
						csiOutline = (IRuntimeOutline) ((CSINavigatorModel) ((CSINavViewPart) _navViewPart)
								.getDefCSIModel()).getCsiRuntimeOutline();
					} else if (_navViewPart instanceof CSIViewPart) {
						dbUrl = ((CSIViewPart) _navViewPart).getDBUrl();
						csiOutline = ((CSIViewPart) _navViewPart)
								.getRuntimeDelegate().openOutline(
										(IRuntimeDocumentStore) ((CSIViewPart) _navViewPart)
												.getDocumentStoreKey(), null);
					}

					IParameterizedAction act = CSIDelegateUtil
							.getDesignDelegate(dbUrl).getCustomAction(getId());

					// The account is looked up twice by name: once to test it and once to read its
					// server.
					if (accountsManager.getAccountByName(_oe.getName()) != null) {
						act.addParameter("AppDBUrl", accountsManager
								.getAccountByName(_oe.getName())
								.getProperty("server"));
					} else {
						act.addParameter("SharedMailDBOwnerNotesId", _oe
								.getName());
					}
					IRuntimeDelegate csiRuntimeDelegate = CSIDelegateUtil
							.getRuntimeDelegate(dbUrl);
					csiRuntimeDelegate.executeOutlineAction(csiOutline, act);
				} catch (ServiceException e) {
					// A ServiceException is printed and the job returns an error status.
					e.printStackTrace();
					// String.valueOf turns a null exception message into the text "null", so
					// Status always gets a message.
					return new Status(IStatus.ERROR, CSIViewsPlugin.class
							.getPackage().getName(), IStatus.ERROR, String
							.valueOf(e.getMessage()), e);
				}
				return Status.OK_STATUS;
			}
		};
		// Unlike the modify action, this job is a user-visible job with default priority.
		job.schedule();
		
	}
}
