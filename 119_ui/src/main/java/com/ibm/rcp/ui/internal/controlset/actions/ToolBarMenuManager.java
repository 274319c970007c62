/*
 * Builds a submenu that lists the control sets and action sets that can be toggled on the window's
 * cool bar, each as a check-box ToolBarMenuAction. Every time the parent menu, or this menu when
 * there is no parent, is about to show, update first rebuilds the entries between the two group
 * markers and then lets the superclass render them. The rebuild hides the menu when the cool bar
 * has no real items, discards the old entries, and inserts one entry per labelled id in label
 * order. New entries are disabled when the cool bar control is missing or hidden, or when the
 * preference and shell data ask for it outside high-contrast mode.
 */
package com.ibm.rcp.ui.internal.controlset.actions;

import com.ibm.rcp.jface.action.SCoolBarManager;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ToolBarMenuManager extends MenuManager {
	IWorkbenchWindow workbenchWindow;

	// The menu listener for updating the menu
	IMenuListener menuListener;

	public ToolBarMenuManager(IWorkbenchWindow window, IMenuManager parent,
			String text, String startId) {
		super(text, startId);
		workbenchWindow = window;

		// These markers bound the dynamic region; everything between them is discarded and rebuilt
		// on each update.
		add(new GroupMarker("toolsetsStart")); //$NON-NLS-1$
		add(new GroupMarker("toolsetsEnd")); //$NON-NLS-1$

		initializeMenuListener();

		// Add the menu listener
		if (parent == null) {
			addMenuListener(menuListener);
		} else {
			// Hooking the parent lets this submenu's items and visibility be recomputed before the
			// parent menu is shown.
			parent.addMenuListener(menuListener);
		}
	}

	/**
	 * Initializes the menu listener
	 */
	private void initializeMenuListener() {
		menuListener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				update(true, true);
			}
		};
	}

	protected void update(boolean force, boolean recursive) {
		// update the toolbar submenu items, the update will bail if this
		// menu is not set visible after the update
		updateToolBarSubmenuItems();
		// The submenu items are rebuilt first so that the superclass update renders the new list
		// and the current visibility.
		super.update(force, recursive);
	}

	private void updateToolBarSubmenuItems() {
		WorkbenchWindow window = (WorkbenchWindow) workbenchWindow;
		ICoolBarManager coolBarManager = ControlSetHelper.getCoolBarManager(window);

		if (coolBarManager == null) {
			this.setVisible(false);
			// With no cool bar manager the menu is hidden and the rebuild is skipped, so any
			// earlier entries are left in place.
			return;
		}

		Object control = null;
		if (coolBarManager instanceof SCoolBarManager) {
			control = ((SCoolBarManager) coolBarManager).getControl2();
		} else if (coolBarManager instanceof CoolBarManager) {
			control = ((CoolBarManager) coolBarManager).getControl();
		}
		// manage is false when there is no control or the control is hidden; every entry inserted
		// below is then disabled.
		boolean manage = control != null ? ((Control) control).isVisible() : false;

		IContributionItem[] items = coolBarManager.getItems();

		boolean isThereControlSetEntry = false;

		// Only a real item counts. A cool bar holding nothing but group markers and separators
		// hides this menu.
		for (int i = 0; i < items.length; i++) {
			if (!items[i].isGroupMarker() && !items[i].isSeparator()) {
				isThereControlSetEntry = true;
				break;
			}
		}
		boolean previousVisibility = isVisible();

		if (previousVisibility != isThereControlSetEntry) {
			setVisible(isThereControlSetEntry);
			// The menu is marked dirty only when its visibility actually changes, so the change
			// gets rendered.
			markDirty();
		}

		int start = indexOf("toolsetsStart"); //$NON-NLS-1$
		int end = indexOf("toolsetsEnd"); //$NON-NLS-1$
		items = getItems();
		// first get rid of the dynamic control set items
		if (start != -1 && end != -1) {
			// items was read before any removal, so its indices stay valid while entries are taken
			// out of this manager.
			for (int i = start + 1; i < end; i++) {
				remove(items[i]);
				items[i].dispose();
			}
		}

		if (!isThereControlSetEntry) {
			// When the menu is hidden, the cleared region is left empty.
			return;
		}

		ControlSetHelper helper = ControlSetHelper.getInstance();
		String[] ids;
		ids = helper.getIdsInToolBarMenu(workbenchWindow);

		Shell shell = null;
		if (control != null)
			shell = ((Control) control).getShell();

		boolean allowDisable = true;
		boolean disableToolBar = false;
		boolean isHighContrast = false;
		if (shell != null) {
			Object data = shell.getData("ALLOW_DISABLE_TOOLBAR"); //$NON-NLS-1$
			if (data instanceof Boolean)
				allowDisable = ((Boolean) data).booleanValue();
			Display display = shell.getDisplay();
			isHighContrast = display.getHighContrast();
		}

		IPreferenceStore store = RCPUIPlugin.getDefault().getPreferenceStore();
		disableToolBar = store.getBoolean("DISABLE_TOOLBAR_CONTEXT_ITEMS"); //$NON-NLS-1$

		// All three conditions must hold. For example, with the preference set, no shell data
		// (allowDisable defaults to true) and no high contrast, entries are disabled. High
		// contrast always keeps them enabled unless manage is false.
		boolean disable = allowDisable && disableToolBar && !isHighContrast;
		for (int j = 0; j < ids.length; j++) {
			boolean isActionSet = helper.isToolBarActionSet(ids[j]);
			boolean isControlSet = helper.isToolBarControlSet(ids[j]);

			String controlSetLabel = null;

			if (isControlSet) {
				controlSetLabel = helper.getControlSetLabel(workbenchWindow,
						ids[j]);
			} else if (isActionSet) {
				// Action-set labels are looked up only when the window has an active page;
				// otherwise the label stays null and the id is skipped.
				if (workbenchWindow.getActivePage() != null) {
					controlSetLabel = helper.getActionSetLabel(ids[j]);
				}
			}

			if (controlSetLabel == null || controlSetLabel.length() == 0)
				continue;
			String label = Action.removeMnemonics(controlSetLabel);

			// Is this item a new one?
			IContributionItem newItem = find(ids[j]);
			// An id that is already present in this menu is not added again.
			boolean itemIsNew = newItem == null;

			// Add the new item in sorted order
			if (itemIsNew && start != -1) {
				items = getItems();
				int index;
				// The scan starts at the start marker and stops at the first action whose
				// mnemonic-free text sorts after the new label, or at the end marker. For example,
				// with entries "Edit" and "View", a new "Format" stops at "View" and is inserted
				// before it. compareTo is case-sensitive.
				for (index = start; index < items.length; index++) {
					if ("toolsetsEnd".equals(items[index].getId())) //$NON-NLS-1$
						break;
					if (items[index] instanceof ActionContributionItem) {
						IAction action = ((ActionContributionItem) items[index])
								.getAction();
						String otherLabel = Action.removeMnemonics(action != null ? action
								.getText()
								: ""); //$NON-NLS-1$

						if (label.compareTo(otherLabel) < 0)
							break;
					}
				}

				// If the end marker is never reached, index equals the length and nothing is
				// inserted.
				if (index < items.length) {
					IAction item = new ToolBarMenuAction(workbenchWindow,
							ids[j], controlSetLabel, isActionSet);
					if (!manage || disable) {
						item.setEnabled(false);
					}
					// Calling update after insertion syncs the check mark with the current
					// visibility through super.setChecked, so the set's visibility itself is not
					// changed.
					insert(index, new ActionContributionItem(item));
					((ToolBarMenuAction) item).update();
				}
			}
		}
	}
}
