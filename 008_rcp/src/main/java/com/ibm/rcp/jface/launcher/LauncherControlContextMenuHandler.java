/*
 * Shows the launcher context menu for a control when the platform reports a menu request, aiming
 * it at the tool item under the pointer. For a keyboard request it places the menu inside the
 * selected item or the control. It closes each menu by disposing it, and it tears itself down when
 * the control is disposed.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

class LauncherControlContextMenuHandler extends ContextMenuHandler
		implements Listener, DisposeListener {

	public LauncherControlContextMenuHandler(Control c) {
		super(c);
		c.addListener(SWT.MenuDetect, this);
		c.addDisposeListener(this);
	}
	
	public void handleEvent(Event e) {
		if (e.type == SWT.MenuDetect) {
			// Event coordinates are in display space and are converted to the control's own space.
			Point p = new Point(e.x, e.y);
			Point mouseLoc = control.toControl(p);
			SToolItem item = null;
			if (control instanceof SToolBar) {
				SToolBar bar = (SToolBar)control;
				item = bar.getItem(mouseLoc);
				// No item under the point while the bar has focus means a keyboard request: the
				// selected item is used, with the point at one third of its width and half its
				// height, so bounds (10, 0, 30, 20) give (20, 10).
				if (item == null && bar.isFocusControl()) {
					// keyboard context menu key
					int selectedIndex = bar.getSelectionIndex();
					if (selectedIndex != -1) {
						item = bar.getItem(selectedIndex);
						Rectangle bounds = item.getBounds();
						mouseLoc.x = bounds.x + bounds.width / 3;
						mouseLoc.y = bounds.y + bounds.height / 2;
					}
				}
			} else {
				Rectangle bounds = new Rectangle(0, 0, control.getSize().x, control.getSize().y);
				// A point outside a focused control is treated the same way: a 90 by 30 control
				// gives (30, 15).
				if (!bounds.contains(mouseLoc) && control.isFocusControl()) {
					// keyboard context menu key
					mouseLoc.x = bounds.x + bounds.width / 3;
					mouseLoc.y = bounds.y + bounds.height / 2;
				} 
			}
			showContextMenu(item, mouseLoc);
		}
	}

	public void preShowContextMenu() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.launcher.ContextMenuHandler#postCloseContextMenu()
	 */
	public void postCloseContextMenu() {
		// Dispose the closed menu so that menus do not overlap.
		if (contextMenuManager != null) {
			Menu menu = contextMenuManager.getMenu();
			if (menu != null && !menu.isDisposed()) {
				menu.dispose();
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent event) {
		dispose();
	}
}
