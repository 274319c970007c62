package com.ibm.rcp.ui.internal.controlset;

import com.ibm.rcp.ui.controlset.ControlSetHelper;
import java.util.logging.Logger;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IPluginContribution;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.ActivityManagerEvent;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IActivityManagerListener;
import org.eclipse.ui.activities.IIdentifier;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Status line control set element that listens for activity manager events and
 * updates the visibility of the contribution items when appropriate and also
 * the visibility of the status line
 */
public class StatusLineActivityManager implements IActivityManagerListener {

	/**
	 * Logger names come from the class and package, so all classes in this package share one
	 * package-level logger.
	 */
	private static final String CLAZZ_NAME = StatusLineActivityManager.class.getName();
	private static final String PKG = StatusLineActivityManager.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Status line manager of the window passed to the constructor; update() reads and changes its
	 * items.
	 */
	IStatusLineManager slm = null;
	StatusLineControlSetBuilder controlSetBuilder = null;

	/** The workbenchActivitySupport */
	IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI.getWorkbench().getActivitySupport();

	/** The workbenchActivityManager */
	IActivityManager workbenchActivityManager = workbenchActivitySupport.getActivityManager();

	/**
	 * Constructs an IActivityManagerListener that deals with updating the
	 * status line items and the status line for filtering depending on activity
	 * enablement and disablement.
	 * 
	 * @param theWindow
	 *            The workbench window whose status line will be updated in
	 *            the case the underlying activity state changes
	 */
	public StatusLineActivityManager(WorkbenchWindow theWindow) {

		// A null window is rejected before any listener is registered, so a failed construction
		// leaves nothing attached to the activity manager.
		if (theWindow == null) {
			throw new IllegalArgumentException("window must not be null"); //$NON-NLS-1$
		}

		this.slm = ControlSetHelper.getStatusLineManager(theWindow);

		this.controlSetBuilder = new StatusLineControlSetBuilder(theWindow);

		// Registration happens at once, but removal only happens when the window's shell is
		// disposed (see the dispose listener below).
		selfRegister();

		// A perspective listener is used only to reach the shell: the dispose hook is installed on
		// the first perspective activation where the shell is non-null.
		theWindow.addPerspectiveListener(new IPerspectiveListener() {

			private boolean hookDispose;
			private IPerspectiveListener perspectiveListener;
			{
				// Captures the anonymous listener itself, because inside the nested
				// DisposeListener "this" would be the dispose listener instead.
				this.perspectiveListener = this;
			}

			public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				// use this event to hook shell dispose
				if (theWindow.getShell() != null && !this.hookDispose) {
					theWindow.getShell().addDisposeListener(new DisposeListener() {
						public void widgetDisposed(DisposeEvent event) {
							// On shell disposal, both the activity manager listener and this
							// perspective listener are removed, so neither outlives the window.
							unRegister();
							theWindow.removePerspectiveListener(perspectiveListener);
						}
					});
					// Ensures at most one dispose listener is added, however many perspectives are
					// activated later.
					this.hookDispose = true;
				}
			}

			public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
			}

		});
	}

	/**
	 * Registers this StatusLineActivityManager as a listener to the activity
	 * manager.
	 */
	private void selfRegister() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchActivitySupport wbActivitySupport = workbench.getActivitySupport();
		IActivityManager amanager = wbActivitySupport.getActivityManager();
		amanager.addActivityManagerListener(this);
	}

	/**
	 * This method assures that StatusLineActivityManager will be removed as a
	 * listener to the activity manager when not in use.
	 */
	private void unRegister() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchActivitySupport wbActivitySupport = workbench.getActivitySupport();
		IActivityManager amanager = wbActivitySupport.getActivityManager();
		amanager.removeActivityManagerListener(this);
	}

	/**
	 * @see org.eclipse.ui.activities.IActivityManagerListener#activityManagerChanged(org.eclipse.ui.activities.ActivityManagerEvent)
	 */
	public void activityManagerChanged(ActivityManagerEvent activityManagerEvent) {
		logger.entering(CLAZZ_NAME, "activityManagerChanged"); //$NON-NLS-1$

		// Only changes to the enabled activity set matter, and only while activity filtering is
		// on; all other events are ignored.
		if (activityManagerEvent.haveEnabledActivityIdsChanged()) {
			if (WorkbenchActivityHelper.isFiltering()) {
				update();
			}
		}

		logger.exiting(CLAZZ_NAME, "activityManagerChanged"); //$NON-NLS-1$
	}

	/**
	 * Updates the items visibility in the status line. Also the status line, if
	 * there are item contributions having a pluginId, which was present in the
	 * extension declaration.
	 */
	private void update() {
		boolean updateSlm = false;
		IContributionItem[] iItems = this.slm.getItems();
		for (int i = 0; i < iItems.length; i++) {
			if (iItems[i] instanceof IPluginContribution) {
				IPluginContribution contribution = (IPluginContribution) iItems[i];
				String unifiedId = WorkbenchActivityHelper.createUnifiedId(contribution);
				IIdentifier slmIdentifier = this.workbenchActivityManager.getIdentifier(unifiedId);
				// Items with no activity bindings are left alone and do not trigger a forced
				// status line update.
				if (slmIdentifier.getActivityIds().size() > 0) {
					boolean visible = !WorkbenchActivityHelper.filterItem(iItems[i]);
					iItems[i].setVisible(visible);
					updateSlm = true;
				}
			}
		}
		// The manager update is forced only if at least one activity-bound item was re-evaluated.
		this.slm.update(updateSlm);
	}

	/**
	 * Force the status line update, even if the update is not requested by
	 * activity manager.
	 */
	public void forceUpdate() {
		// Unlike activityManagerChanged, this runs update() even when activity filtering is off.
		update();
	}

	/**
	 * Processes the controlSet descriptors
	 * 
	 * @param controlSetDescriptors
	 */
	public void makeContributions(ControlSetDescriptor[] controlSetDescriptors) {
		// Contributions are added through the builder created for this window, which also
		// refreshes the status line afterwards.
		controlSetBuilder.addContributions(controlSetDescriptors);
	}
}
