package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Handles MenuDetect on a launcher SMenu and opens a context menu for the item under the pointer
 * or, from the keyboard, for the selected item. The two static flags are shared by every instance,
 * so they describe only the context menu opened most recently.
 */
class LauncherItemContextMenuListener extends ContextMenuHandler implements
		Listener {
	private SMenu sMenu = null;

	/*
	 * Whether to close the whole menu (SHIFT-F10 generated or simple select)
	 */
	private static boolean closeLauncherMenu = false;

	/*
	 * Whether the context menu item has been selected
	 */
	private static boolean contextItemSelected = false;

	/**
	 * Whether to close the whole menu.
	 * 
	 * @param value
	 *            (SHIFT-F10 generated or simple select)
	 */
	public static void setCloseLauncherMenu(boolean value) {
		closeLauncherMenu = value;
	}

	/**
	 * Sets whether the context menu item has been selected.
	 * 
	 * @param contextItemSelected
	 */
	public static void setContextItemSelected(boolean contextItemSelected) {
		LauncherItemContextMenuListener.contextItemSelected = contextItemSelected;
	}

	/**
	 * Creates a <code>SMenu</code> listener
	 * 
	 * @param sMenu
	 *            a launcher <code>SMenu</code>.
	 */
	public LauncherItemContextMenuListener(SMenu sMenu) {
		super(sMenu);
		this.sMenu = sMenu;
	}

	/**
	 * 
	 * @param event
	 *            A launcher menu event
	 */
	public void handleEvent(Event event) {
		if (event.type == SWT.MenuDetect) {
			/*
			 * Set the flag ignoreDeactivateEvent to true for both context menu
			 * and launcher menu.
			 */
			SMenu rootMenu = sMenu.getRootMenu(sMenu);
			// Set on the root menu so nested launcher menus see it as well; postCloseContextMenu
			// sets it back to FALSE.
			rootMenu.setData("ignoreDeactivateEvent", Boolean.TRUE);//$NON-NLS-1$

			Point eventPoint = new Point(event.x, event.y);

			// Convert the point to relative to the menu item parent
			Point localPoint = control.toControl(eventPoint);

			SMenuItem activeItem = sMenu.getItem(localPoint);

			/*
			 * Shift-F10 open the context menu at the selected LauncherItem.
			 */
			if (activeItem == null && sMenu.isFocusControl()) {
				// Reached when no item lies under the event point, as when the keyboard opens the
				// menu.
				int index = sMenu.getSelectionIndex();
				if (index != -1) {
					activeItem = sMenu.getItem(index);
					if (activeItem != null) {
						Rectangle rect = activeItem.getBounds();
						// The menu is anchored a third of the way across and halfway down the
						// item; bounds x=10, width=90, y=20, height=30 give (40, 35).
						localPoint.x = rect.x + rect.width / 3;
						localPoint.y = rect.y + rect.height / 2;
					}
				}
			}
			// activeItem can still be null here when no item is selected.
			showContextMenu(activeItem, localPoint);
		}
		// Cancels the default action for every event this listener receives, not only MenuDetect.
		event.doit = false;
	}

	/**
	 * close the Launcher menu only if the context menu was invoked by a right
	 * mouse or if a context menu item was actually selected. If it was invoked
	 * by a shift-F10 or if it had focus, then don't close.
	 */
	public void preShowContextMenu() {
		// Reset before each show so postCloseContextMenu sees only the selection made in this
		// context menu.
		closeLauncherMenu = true;
		contextItemSelected = false;
	}

	/*
	 * Hide the launcher menu if a context menu item has been selected or if the
	 * context menu was invoked by a right mouse and the launcher menu does not
	 * have the focus.
	 */
	public void postCloseContextMenu() {
		if (sMenu != null && !sMenu.isDisposed() && contextMenuHasItem()) {
			// Restore focus to launcher menu which will restore the
			// focus to the selected item.
			sMenu.setFocus();

			// reset the flag to allow the post deactivate event
			SMenu rootMenu = sMenu.getRootMenu(sMenu);
			rootMenu.setData("ignoreDeactivateEvent", Boolean.FALSE);//$NON-NLS-1$

			/*
			 * 1) The simple way to open the context menu using right mouse
			 * button, and then select one item closes both the context and
			 * launcher menu. 
			 * 2) Both SHIFT-F10 and the menu key always open the
			 * context menu on the Launcher item currently selected. See the
			 * logic in handleEvent above.
			 * If these keys are pressed and the launcher menu has focus,
			 * then the context menu is opened on the selected launcher item
			 * but the launcher menu is not closed. Effectively, this restores
			 * the previous launcher menu state.
			 */
			if (contextItemSelected && closeLauncherMenu
					|| !contextItemSelected && !sMenu.isMenuGetFocus()) {
				sMenu.hideAll();
			}
		}
		// Runs even when the launcher menu is already disposed, so the context menu is disposed
		// after every close.
		if (contextMenuManager != null) {
			Menu menu = contextMenuManager.getMenu();
			if (menu != null && !menu.isDisposed()) {
				menu.dispose();
			}
		}
	}
}
