package com.ibm.rcp.ui.launcher;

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

/**
 * Shows the context menu on MenuDetect for a control, and disposes itself when the control is
 * disposed.
 */
class LauncherControlContextMenuHandler extends ContextMenuHandler implements
		Listener, DisposeListener {

	public LauncherControlContextMenuHandler(Control control) {
		super(control);
		control.addListener(SWT.MenuDetect, this);
		control.addDisposeListener(this);
	}

	public void handleEvent(Event event) {
		if (event.type == SWT.MenuDetect) {

			// get the SToolItem for the event and display context menu
			SToolItem item = null;
			Point xy = new Point(event.x, event.y);
			// Event coordinates are in display space and are converted to control-local ones.
			Point localxy = control.toControl(xy);
			if (control instanceof SToolBar) {
				SToolBar toolbar = ((SToolBar) control);
				item = toolbar.getItem(localxy);
				// The selection needs to be show on the item when the context
				// menu is evoked by keyboard(shift+F10).
				if (item == null && control.isFocusControl()) {
					int index = toolbar.getSelectionIndex();
					if (index != -1) {
						item = toolbar.getItem(index);
						Rectangle bounds = item.getBounds();
						// Places the point a third across and halfway down the selected item. For
						// example, bounds (10, 0, 30, 20) give (20, 10).
						localxy.x = bounds.x + bounds.width / 3;
						localxy.y = bounds.y + bounds.height / 2;
					}
				}
			} else {
				// for non-toolbar controls with focus, move a point outside
				// the control's bounds into the control
				Rectangle bounds = new Rectangle(0, 0, control.getSize().x, control.getSize().y);
				if (!bounds.contains(localxy) && control.isFocusControl()) {
					localxy.x = bounds.x + bounds.width / 3;
					localxy.y = bounds.y + bounds.height / 2;
				}
			}
			showContextMenu(item, localxy);
		}
	}

	public void preShowContextMenu() {

	}

	/**
	 * Disposes the menu widget after every close.
	 */
	public void postCloseContextMenu() {
		if (contextMenuManager != null) {
			Menu contextMenu = contextMenuManager.getMenu();
			if (contextMenu != null && !contextMenu.isDisposed())
				contextMenu.dispose();
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		dispose();
	}
}
