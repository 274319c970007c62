/*
 * Keeps one workbench window's cool bar in step with the control-set extension points as
 * extensions are added to or removed from the registry. The constructor registers this handler
 * with the workbench extension tracker, filtered to the "controlSets" point in one or two
 * namespaces, and unregisters it when that same window closes. On each add or remove it first
 * checks that the window's shell and cool bar control are live. It then keeps only the
 * ControlSetDescriptor objects, passes them to the per-window builder and refreshes the window's
 * action sets.
 */
package com.ibm.rcp.ui.internal.controlset;

import com.ibm.rcp.ui.controlset.ControlSetHelper;
import java.util.ArrayList;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ToolBarExtensionChangeHandler implements IExtensionChangeHandler {

	private static final String EXTENSION_POINT_ID = "controlSets"; //$NON-NLS-1$
	private static final String CONTROLSETS_EXTENSION_ID = "com.ibm.rcp.ui"; //$NON-NLS-1$
	private static final String CONTROLSETS_EXTENSION_ID_LEGACY = "com.ibm.rcp.platform"; //$NON-NLS-1$

	private WorkbenchWindow window;

	/**
	 * Created once per window and used for both additions and removals, so contributions are added
	 * and taken away through the same builder.
	 */
	private ToolBarControlSetBuilder controlSetBuilder;

	public ToolBarExtensionChangeHandler(WorkbenchWindow window) {
		this.window = window;
		controlSetBuilder = new ToolBarControlSetBuilder(window);

		//Listen to extensions changes
		PlatformUI.getWorkbench().getExtensionTracker().registerHandler(this,
				ExtensionTracker.createExtensionPointFilter(getControlSetExtensionPoint()));
		// Listen to window close to remove the handler again
		PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {
			public void windowActivated(IWorkbenchWindow window) {
			}

			public void windowClosed(IWorkbenchWindow window) {
				// windowClosed fires for every workbench window, so the identity check limits
				// cleanup to the window this handler was built for.
				if (ToolBarExtensionChangeHandler.this.window == window) {
					PlatformUI.getWorkbench().getExtensionTracker().unregisterHandler(ToolBarExtensionChangeHandler.this);
					// The listener removes itself once it has done its work, so neither it nor the
					// handler stays registered with the workbench after the window is gone.
					PlatformUI.getWorkbench().removeWindowListener(this);
				}
			}

			public void windowDeactivated(IWorkbenchWindow window) {
			}

			public void windowOpened(IWorkbenchWindow window) {
			}
		});
	}

	public void addExtension(IExtensionTracker tracker, IExtension extension) {
		// Do not want to add too if no cool bar exists in this window
		if (!coolBarExist()) {
			return;
		}
		ArrayList list = new ArrayList();
		// The tracker returns whatever objects are registered against this extension; only the
		// ControlSetDescriptor instances among them are used.
		Object[] objects = window.getWorkbench().getExtensionTracker().getObjects(extension);
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof ControlSetDescriptor) {
				list.add((ControlSetDescriptor) objects[i]);
			}
		}
		// With no descriptors there is nothing to contribute, so the builder and the action-set
		// refresh are both skipped.
		if (list.isEmpty()) {
			return;
		}
		ControlSetDescriptor[] descriptors = (ControlSetDescriptor[]) list.toArray(new ControlSetDescriptor[list.size()]);
		controlSetBuilder.addContributions(descriptors);
		window.updateActionSets();
	}

	/**
	 * Returns true only when the shell exists and is not disposed and the cool bar control is
	 * present and not disposed. A manager that is neither ICoolBarManager2 nor CoolBarManager,
	 * including null, leaves control null and gives false.
	 */
	private boolean coolBarExist() {
		Shell shell = window.getShell();
		if (shell != null && !shell.isDisposed()) {

			Object control = null;
			ICoolBarManager coolBarManager = ControlSetHelper.getCoolBarManager(window);
			if (coolBarManager instanceof ICoolBarManager2) {
				control = ((ICoolBarManager2) coolBarManager).getControl2();
			} else if (coolBarManager instanceof CoolBarManager) {
				control = ((CoolBarManager) coolBarManager).getControl();
			}

			return control != null && !((Control) control).isDisposed();
		}
		return false;
	}

	private IExtensionPoint[] getControlSetExtensionPoint() {
		IExtensionPoint legacy = Platform.getExtensionRegistry().getExtensionPoint(CONTROLSETS_EXTENSION_ID_LEGACY, EXTENSION_POINT_ID);
		IExtensionPoint ext = Platform.getExtensionRegistry().getExtensionPoint(CONTROLSETS_EXTENSION_ID, EXTENSION_POINT_ID);
		// The legacy point may not exist in the registry; in that case only the current
		// namespace's point is tracked.
		return (legacy == null) ? (new IExtensionPoint[] { ext }) : (new IExtensionPoint[] { legacy, ext });
	}

	public void removeExtension(IExtension extension, Object[] objects) {
		// Do not want to remove too if no cool bar exists in this window
		if (!coolBarExist()) {
			return;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof ControlSetDescriptor) {
				list.add((ControlSetDescriptor) objects[i]);
			}
		}
		if (list.isEmpty()) {
			return;
		}
		ControlSetDescriptor[] descriptors = (ControlSetDescriptor[]) list.toArray(new ControlSetDescriptor[list.size()]);
		controlSetBuilder.removeContributions(descriptors);
		window.updateActionSets();
	}
}
