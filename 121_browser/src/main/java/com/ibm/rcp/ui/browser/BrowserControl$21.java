/*
 * Toolbar action that pops up the bookmark menu under the tool item that fired it. It borrows
 * bookmarkAction's menu creator and builds the menu on the tool bar. It then places the menu at
 * the item's bottom-left corner and shows it.
 */
package com.ibm.rcp.ui.browser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

final class BrowserControl$21 extends Action {
	final BrowserControl browserControl;

	BrowserControl$21(BrowserControl browser, String s) {
		super(s);
		browserControl = browser;
	}


	public void runWithEvent(Event event) {
		// Retrieve the menu
		IMenuCreator menuData = browserControl.bookmarkAction.getMenuCreator();
		// The event's widget must be a ToolItem, or this cast fails.
		ToolItem button = (ToolItem)event.widget;
		Control parent = button.getParent();
		Menu contextMenu = menuData.getMenu(parent);

		// Show the menu below the tool item
		Rectangle rect = button.getBounds();
		// Bottom-left corner of the item in tool bar coordinates; bounds (40, 0, 24, 22) give (40,
		// 22), which toDisplay turns into the screen coordinates that setLocation expects.
		Point pt = new Point(rect.x, rect.y + rect.height);
		pt = parent.toDisplay(pt);
		contextMenu.setLocation(pt.x, pt.y);
		contextMenu.setVisible(true);
    }

    /**
     * Always reports style 0, whatever style the constructor chose.
     */
    public int getStyle() {
        return 0;
    }
}
