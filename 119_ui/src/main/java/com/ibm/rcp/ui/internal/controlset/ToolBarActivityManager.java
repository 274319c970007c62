package com.ibm.rcp.ui.internal.controlset;

import com.ibm.rcp.ui.controlset.ControlSetHelper;
import java.util.logging.Logger;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IToolBarManager;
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
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * The toolbar activity manager of a workbench window.
 */
public class ToolBarActivityManager implements IActivityManagerListener {

	private static final String CLAZZ_NAME = ToolBarActivityManager.class.getName();

	private static final String PKG = ToolBarActivityManager.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Registry clazz key to store the toolbar activity manager in the shell of workbench window
	 * 
	 */
	public static final String CLAZZ_KEY = "toolBarActivityManager"; //$NON-NLS-1$

	ICoolBarManager cbm = null;

	WorkbenchWindow workbenchWindow = null;

	ToolBarControlSetBuilder controlSetBuilder = null;

	/**
	 * Field initializers run before the constructor body, so the workbench must already be running
	 * when an instance is created.
	 */
	IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI.getWorkbench().getActivitySupport();

	IActivityManager workbenchActivityManager = workbenchActivitySupport.getActivityManager();

	/**
	 * @param window the workbench window
	 */
	public ToolBarActivityManager(WorkbenchWindow window) {
		this.workbenchWindow = window;
		this.controlSetBuilder = new ToolBarControlSetBuilder(window);

		if (window != null) {
			cbm = ControlSetHelper.getCoolBarManager(window);
		} else {
			throw new IllegalArgumentException("window must not be null"); //$NON-NLS-1$
		}

		// 1. registered as activityManagerListener
		selfRegister();

		// 2. hook in dispose
		window.addPerspectiveListener(new IPerspectiveListener() {

			// keep the local ref, cannot use anonymous instance for removing purpose
			private IPerspectiveListener perspectiveListener = this;

			// Ensures the shell data and the dispose listener are set up only once, on the first
			// activation that finds a shell; later activations do nothing.
			private boolean hookDispose = false;

			public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				// hook the dispose of the shell once
				if (window.getShell() != null && !hookDispose) {
					// store the toolbar activity manager in shell data
					window.getShell().setData(CLAZZ_KEY, ToolBarActivityManager.this);

					// unregister the listener when window is disposed
					window.getShell().addDisposeListener(new DisposeListener() {
						// Undoes the constructor's registrations in reverse: clears the shell
						// data, removes the activity listener, then removes this perspective
						// listener.
						public void widgetDisposed(DisposeEvent e) {
							if (window == null || window.getShell() == null) {
								// the window could be already disposed
								logger.fine("ToolBarActivityManager - window is already disposed"); //$NON-NLS-1$
								return;
							}
							window.getShell().setData(CLAZZ_KEY, null);
							ToolBarActivityManager.this.unRegister();
							window.removePerspectiveListener(perspectiveListener);
						}
					});
					hookDispose = true;
				}
			}

			public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
				// do nothing on perspective changed
			}
		});
	}

	private void selfRegister() {
		IWorkbench workbench = PlatformUI.getWorkbench();

		IActivityManager activityManager = workbench.getActivitySupport().getActivityManager();

		activityManager.addActivityManagerListener(this);
	}

	private void unRegister() {
		IWorkbench workbench = PlatformUI.getWorkbench();

		IActivityManager activityManager = workbench.getActivitySupport().getActivityManager();

		activityManager.removeActivityManagerListener(this);
	}

	public void activityManagerChanged(ActivityManagerEvent activityManagerEvent) {
		logger.entering(CLAZZ_NAME, "activityManagerChanged"); //$NON-NLS-1$
		// Visibility is recomputed only when the set of enabled activities changes, and only while
		// activity filtering is on.
		if (activityManagerEvent.haveEnabledActivityIdsChanged()) {
			// you have to filter the item
			if (WorkbenchActivityHelper.isFiltering()) {
				update();
			}
		}
		logger.exiting(CLAZZ_NAME, "activityManagerChanged"); //$NON-NLS-1$
	}

	private void update() {

		// update the visibility of all control contribution
		boolean dirty = false;
		// Only plugin contributions whose unified id is bound to at least one activity are
		// touched; all other items keep their current visibility.
		IContributionItem[] items = cbm.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof IPluginContribution) {
				IPluginContribution contribution = (IPluginContribution) items[i];
				if (!workbenchActivityManager.getIdentifier(WorkbenchActivityHelper.createUnifiedId(contribution))
						.getActivityIds().isEmpty()) {
					// An item is made visible exactly when the activity helper does not filter it
					// out.
					setItemVisible(items[i], !WorkbenchActivityHelper.filterItem(items[i]));
					dirty = true;
				}
			}
		}
		// Passing true forces the cool bar to rebuild when at least one bound item was processed.
		cbm.update(dirty);
	}

	private void setItemVisible(IContributionItem item, boolean visible) {

		// only toolbar contribution item has children
		if (!(item instanceof ToolBarContributionItem)) {
			return;
		}

		IToolBarManager toolBarManager = ((ToolBarContributionItem) item).getToolBarManager();
		if (toolBarManager == null) {
			return;
		}

		IContributionItem[] items = toolBarManager.getItems();

		for (int i = 0; i < items.length; i++) {

			IContributionItem childItem = items[i];

			// set visible of the contribution item
			if (childItem instanceof ToolBarControlContributionItem) {
				// Only control contribution children change visibility. Both the toolbar and the
				// cool bar are marked dirty so the next update redraws them.
				childItem.setVisible(visible);
				toolBarManager.markDirty();

				if (!cbm.isDirty()) {
					cbm.markDirty();
				}
			}
		}
	}

	/**
	 * Re-applies the current activity state without waiting for an activity event.
	 */
	public void forceUpdate() {
		update();
	}

	/**
	 * Create and add the contributions to the toolBarContributionItem
	 * 
	 * @param controlSetDescriptors the control set descriptors
	 */
	public void makeContributions(ControlSetDescriptor[] controlSetDescriptors) {
		controlSetBuilder.addContributions(controlSetDescriptors);
	}
}
