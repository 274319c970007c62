package com.ibm.rcp.ui.internal.shelf;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * The panel state of the views of one shelf page: which views the user hid ("Hide panel", kept in
 * the managed setting <code>HIDE_PANEL_&lt;id&gt;</code> of <code>com.ibm.rcp.ui</code>), which of
 * these settings are locked down, and which views float in windows of their own.
 */
public class ShelfViewManager {

	private static final String NODE = "com.ibm.rcp.ui"; //$NON-NLS-1$

	private static final String HIDE_PANEL = "HIDE_PANEL_"; //$NON-NLS-1$

	private final ShelfPage page;

	private final List removedViews = new ArrayList();

	private final Set lockedDown = new HashSet();

	/**
	 * Floating view id to its window; the window is null while the view is flagged as floating but
	 * has no window yet.
	 */
	private final Map floating = new HashMap();

	public ShelfViewManager(ShelfPage page) {
		this.page = page;
	}

	/**
	 * Reads the hidden and locked state of the view from the managed settings.
	 */
	public void setPanelPreferences(ShelfViewDescriptor desc) {
		ManagedSettingsScope scope = new ManagedSettingsScope();
		String key = HIDE_PANEL + desc.getId();
		if (scope.getNode(NODE).getBoolean(key, false)) {
			if (!removedViews.contains(desc)) {
				removedViews.add(desc);
			}
		} else {
			removedViews.remove(desc);
		}
		if (scope.isReadOnly(NODE, key)) {
			lockedDown.add(desc.getId());
		} else {
			lockedDown.remove(desc.getId());
		}
	}

	public void removeFromPanelProperties(ShelfViewDescriptor desc) {
		removedViews.remove(desc);
		lockedDown.remove(desc.getId());
	}

	public boolean isRemoved(ShelfViewDescriptor desc, boolean checkPreferences) {
		if (checkPreferences) {
			setPanelPreferences(desc);
		}
		return removedViews.contains(desc);
	}

	public boolean isLockedDown(ShelfViewDescriptor desc, boolean checkPreferences) {
		if (checkPreferences) {
			setPanelPreferences(desc);
		}
		return lockedDown.contains(desc.getId());
	}

	/**
	 * A view is filtered from the page when it does not belong to it, or, if asked, when it is
	 * already shown in a floating window.
	 */
	public boolean isFiltered(ShelfViewDescriptor desc, boolean checkFloating) {
		if (!desc.getPageId().equals(page.getId())) {
			return true;
		}
		return checkFloating && getFloatingWindow(desc.getId()) != null;
	}

	/**
	 * @return the hidden views, in the order they were hidden
	 */
	public List getRemovedViews() {
		return removedViews;
	}

	public boolean isFloating(String id) {
		return floating.containsKey(id);
	}

	public IWorkbenchWindow getFloatingWindow(String id) {
		IWorkbenchWindow window = (IWorkbenchWindow) floating.get(id);
		if (window != null && (window.getShell() == null || window.getShell().isDisposed())) {
			return null;
		}
		return window;
	}

	public void setFloated(String id, IWorkbenchWindow window, boolean floated) {
		if (floated) {
			floating.put(id, window);
		} else {
			floating.remove(id);
		}
	}

	/**
	 * @return a copy of the ids of the floating views
	 */
	public Set getFloatingControls() {
		return new HashSet(floating.keySet());
	}

	public void clearFloatingControls() {
		floating.clear();
	}
}
