/*
 * Keeps one workbench window's status line in step with controlSet extensions that are added to or
 * removed from the registry at run time. registerWindow creates two handlers and registers them
 * with the workbench extension tracker: one for the current controlSets point, and one for the
 * legacy point if it exists. It unregisters both when that window closes. On addition, a handler
 * collects the ControlSetDescriptor objects the tracker holds for the extension and gives them to
 * the shared StatusLineActivityManager, which builds them and reapplies activity filtering. On
 * removal, it gives them to its own StatusLineControlSetBuilder; both paths end with the window
 * refreshing its action sets.
 */
package com.ibm.rcp.ui.internal.controlset;

import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.internal.StatusLineManager2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Handles adding and removing of controlSet extensions dynamically for a given
 * window. Adds and removes the appropriate status line contributions that arise
 * from those control sets.
 */

@SuppressWarnings({ "restriction" })
public class StatusLineExtensionChangeHandler implements IExtensionChangeHandler {

	// Registry ids of the two tracked extension points; the legacy one may be absent from the
	// registry.
	private static final String CONTROL_SET_ID = "com.ibm.rcp.ui.controlSets"; //$NON-NLS-1$
	private static final String CONTROL_SET_LEGACY_ID = "com.ibm.rcp.platform.controlSets"; //$NON-NLS-1$

	/**
	 * Register the given window to be tracking addition and removal of controlSet
	 * extensions
	 * 
	 * @param window
	 *            the window in question
	 */
	public static void registerWindow(WorkbenchWindow window, StatusLineActivityManager slam) {

		// One handler instance per extension point; both act on the same window and activity
		// manager.
		final StatusLineExtensionChangeHandler changeHandler1 = new StatusLineExtensionChangeHandler(window, slam);
		final StatusLineExtensionChangeHandler changeHandler2 = new StatusLineExtensionChangeHandler(window, slam);
		IWorkbench workbench = PlatformUI.getWorkbench();
		IExtensionTracker extensionTracker = workbench.getExtensionTracker();
		IExtensionPoint extpt = getExtensionPoint(CONTROL_SET_ID);
		extensionTracker.registerHandler(changeHandler1, ExtensionTracker
				.createExtensionPointFilter(extpt));
		// legacy controlSet extension point
		final IExtensionPoint legacy_extpt = getExtensionPoint(CONTROL_SET_LEGACY_ID);
		// The legacy handler is registered only when that point exists, and the same null check
		// guards its unregistering.
		if (legacy_extpt != null) {
			extensionTracker.registerHandler(changeHandler2, ExtensionTracker
					.createExtensionPointFilter(legacy_extpt));
		}

		// Ties the handlers' lifetime to the window; only windowClosed acts.
		PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {
			public void windowActivated(IWorkbenchWindow window) {
			}

			public void windowClosed(IWorkbenchWindow closedWindow) {
				// Reference comparison, so closing any other window leaves the handlers
				// registered; the listener then removes itself so it does not outlive the window.
				if (closedWindow == window) {
					extensionTracker.unregisterHandler(changeHandler1);
					if (legacy_extpt != null) {
						extensionTracker.unregisterHandler(changeHandler2);
					}
					PlatformUI.getWorkbench().removeWindowListener(this);
				}
			}

			public void windowDeactivated(IWorkbenchWindow window) {
			}

			public void windowOpened(IWorkbenchWindow window) {
			}
		});
	}

	// Returns null when the registry has no extension point with this id.
	private static IExtensionPoint getExtensionPoint(String id) {
		final IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		return extensionRegistry.getExtensionPoint(id);
	}

	private WorkbenchWindow window;
	private StatusLineActivityManager slam;
	// A builder separate from the one inside slam; this one is used only for removal, because
	// additions go through slam.
	private StatusLineControlSetBuilder controlSetBuilder;

	private StatusLineExtensionChangeHandler(WorkbenchWindow window, StatusLineActivityManager slam) {
		this.slam = slam;
		this.window = window;
		this.controlSetBuilder = new StatusLineControlSetBuilder(window);
	}

	// True only when the window's shell and its status line control both exist and are not
	// disposed.
	private boolean statusLineExist() {
		Shell shell = window.getShell();
		if (shell == null || shell.isDisposed()) {
			return false;
		}
		Control control = null;
		StatusLineManager manager = (StatusLineManager) ControlSetHelper.getStatusLineManager(window);
		if (manager instanceof StatusLineManager) {
			control = manager.getControl();
		} else if (manager instanceof StatusLineManager2) {
			control = ((StatusLineManager2) manager).getControl();
		}

		if (control == null || control.isDisposed()) {
			return false;
		}
		return true;
	}

	/**
	 * Remove the extension elements from the given window
	 * 
	 * @param extension
	 *            the extension being removed
	 * @param removedObjects
	 *            array of registry objects that were provided by the extension
	 */
	public void removeExtension(IExtension extension, Object[] removedObjects) {
		// A removal that arrives after the shell or the status line control is gone is ignored.
		if (!statusLineExist()) {
			return;
		}

		ControlSetDescriptor newCSD;
		List<ControlSetDescriptor> csds = new ArrayList<ControlSetDescriptor>();

		// Keeps only the ControlSetDescriptor entries among the objects the tracker associated
		// with the extension; any other object is skipped.
		for (int i = 0; i < removedObjects.length; i++) {
			if (removedObjects[i] instanceof ControlSetDescriptor) {
				newCSD = (ControlSetDescriptor) removedObjects[i];
				csds.add(newCSD);
			}
		}

		// The extension contributed no control set, so the status line and action sets are left
		// untouched.
		if (csds.isEmpty()) {
			return;
		}

		ControlSetDescriptor[] removedControlSets = csds
				.toArray(new ControlSetDescriptor[csds.size()]);
		// Removes status line groups and then controls, and updates the status line before the
		// action sets are refreshed.
		controlSetBuilder.removeContributions(removedControlSets);
		window.updateActionSets();
	}

	/**
	 * Add the extension elements to the given window
	 * 
	 * @param extensionTracker
	 *            the extension tracker
	 * @param addedExtension
	 *            the extension being added
	 */
	public void addExtension(IExtensionTracker extensionTracker, IExtension addedExtension) {

		// Unlike removal, addition does not check that the status line still exists.
		ControlSetDescriptor[] addedCSDs = getNewControlSetDescriptors(addedExtension);

		if (addedCSDs != null && addedCSDs.length > 0) {
			// makeContributions builds the items and updates the status line. forceUpdate then
			// reapplies activity filtering, so a new item bound to a disabled activity is hidden.
			this.slam.makeContributions(addedCSDs);
			this.slam.forceUpdate();
			window.updateActionSets();
		}

	}

	// Never returns null; when no descriptor matches, the result is the empty array created below.
	private ControlSetDescriptor[] getNewControlSetDescriptors(IExtension addedExtension) {

		ControlSetDescriptor[] res = new ControlSetDescriptor[0];

		ControlSetDescriptor newCSD;
		List<ControlSetDescriptor> csds = new ArrayList<ControlSetDescriptor>();

		IExtensionTracker tracker = window.getWorkbench().getExtensionTracker();
		Object[] addedObjects = tracker.getObjects(addedExtension);

		for (int i = 0; i < addedObjects.length; i++) {
			if (addedObjects[i] instanceof ControlSetDescriptor) {
				newCSD = (ControlSetDescriptor) addedObjects[i];
				csds.add(newCSD);
			}
		}

		if (csds.size() > 0) {
			// Passing the zero-length array makes toArray allocate one of the right size, for
			// example length 2 for two descriptors.
			res = csds.toArray(res);
		}
		return res;
	}
}
