package com.ibm.workplace.noteswc.contextmenus;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.IMenuService;

/**
 * Builds the context menus of the controls that show client content: the menu takes the
 * contributions made to its id, and is registered with the active part so that the actions
 * contributed for the part's selection (for example an image of a mail) show in it.
 */
public class NotesContextMenus {

	/**
	 * The context menu of the id for the control; the menu carries the native handle of the client
	 * window ("hwnd") that its actions work on.
	 */
	public static Menu getMenu(String menuId, Control control, int idType, long handle) {
		final MenuManager manager = new MenuManager(menuId, menuId);
		manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);
		if (menuService != null) {
			menuService.populateContributionManager(manager, "popup:" + menuId); //$NON-NLS-1$
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPart part = window == null || window.getActivePage() == null ? null : window.getActivePage().getActivePart();
		if (part != null) {
			IWorkbenchPartSite site = part.getSite();
			if (site.getSelectionProvider() != null) {
				site.registerContextMenu(menuId, manager, site.getSelectionProvider());
			}
		}
		Menu menu = manager.createContextMenu(control);
		menu.setData("hwnd", Long.valueOf(handle)); //$NON-NLS-1$
		menu.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				manager.dispose();
			}
		});
		return menu;
	}
}
