/*
 * Handles the context-menu gesture on an SMenu of launcher items and keeps the enclosing menu tree
 * in step with it. On MenuDetect it tells the root menu to ignore deactivation and picks the item
 * under the pointer, or the keyboard-selected item. It then hands that item to the inherited
 * showContextMenu. preShowContextMenu resets two static flags, which other code can change through
 * the static setters. postCloseContextMenu reads those flags to decide whether to close the whole
 * menu tree, then disposes the context menu.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

class LauncherItemContextMenuListener extends ContextMenuHandler implements Listener {

	private SMenu sMenu = null;
	
	/**
	 * Static, so every instance shares both flags; they are reset before each context menu shows
	 * and read after it closes.
	 */
	private static boolean closeLauncherMenu = false;
	private static boolean contextItemSelected = false;
	
	public static void setCloseLauncherMenu(boolean value){
		closeLauncherMenu = value;
	}
	
	public static void setContextItemSelected(boolean value){
		contextItemSelected = value;
	}
	
	public LauncherItemContextMenuListener(SMenu c){
		super(c);
		sMenu = c;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		
		if(event.type == SWT.MenuDetect){
			
			// Keep the root menu from reacting to deactivation while the
			// context menu is shown.
			SMenu rootMenu = null;
			rootMenu = sMenu.getRootMenu(sMenu);
			rootMenu.setData("ignoreDeactivateEvent", Boolean.TRUE);
			
			Point p = new Point(event.x, event.y);
			// Event coordinates are display-relative, while getItem expects coordinates relative
			// to the inherited control.
			Point localPoint = control.toControl(p);
			
			SMenuItem item = sMenu.getItem(localPoint);
			
			// Opened from the keyboard: use the selected item instead.
			if(item == null && sMenu.isFocusControl()){
				
				int idx = sMenu.getSelectionIndex();
				
				if(idx != -1){
					
					item = sMenu.getItem(idx);
					
					if(item != null){
						
						Rectangle rect = item.getBounds();
						
						// Aims at a point inside the selected item. For example, bounds x=10,
						// width=90, y=20, height=24 give (40, 32) with integer division.
						localPoint.x = rect.x + rect.width / 3;
						localPoint.y = rect.y + rect.height / 2;
					}
				}
			}
			
			showContextMenu(item, localPoint);
		}
		
		// Cleared for every event this listener receives, so default menu-detect handling does not
		// run.
		event.doit = false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.launcher.ContextMenuHandler#preShowContextMenu()
	 */
	public void preShowContextMenu() {
		
		closeLauncherMenu = true;
		contextItemSelected = false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.launcher.ContextMenuHandler#postCloseContextMenu()
	 */
	public void postCloseContextMenu() {
		
		if(sMenu != null && !sMenu.isDisposed() && contextMenuHasItem()){
			
			// set focus back
			sMenu.setFocus();
			
			// The root menu may react to deactivation again.
			SMenu rootMenu = null;
			rootMenu = sMenu.getRootMenu(sMenu);
			rootMenu.setData("ignoreDeactivateEvent", Boolean.FALSE);
			
			// Hides everything if an item was chosen while closing is still requested, or if
			// nothing was chosen and the menu did not regain focus.
			if((contextItemSelected && closeLauncherMenu) ||
					(!contextItemSelected && !sMenu.isMenuGetFocus())){
				sMenu.hideAll();
			}
		}
		
		if(contextMenuManager != null){
			
			Menu menu = contextMenuManager.getMenu();
			
			if(menu != null && !menu.isDisposed()){
				menu.dispose();
			}
		}
	}
}
