package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import java.util.ArrayList;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Drop target of a launcher submenu. Launcher menu items dragged within the menus are moved before
 * or after the item under the pointer, or into a folder dropped on its middle; links become new
 * bookmarks there. The counterpart of SMenuDragSourceHandler.
 */
class SMenuDropTargetHandler extends DropTargetAdapter {

	private SMenu sMenu;

	public SMenuDropTargetHandler(SMenu menu) {
		sMenu = menu;
	}

	public Transfer[] getTransferTypes() {
		return new Transfer[] { SMenuItemTransfer.getInstance(), LauncherContributionItemTransfer.getInstance(),
				URLTransfer.getInstance(), HTMLTransfer.getInstance() };
	}

	public int getDropOperations(Transfer transfer) {
		return DND.DROP_COPY | DND.DROP_MOVE;
	}

	public void dragEnter(DropTargetEvent event) {
		LauncherDropTargetHandler.chooseOperation(event);
	}

	public void dragOperationChanged(DropTargetEvent event) {
		LauncherDropTargetHandler.chooseOperation(event);
	}

	public void drop(DropTargetEvent event) {
		IContributionItem target = null;
		int position = LauncherDropTargetHandler.APPEND;
		Point point = sMenu.toControl(event.x, event.y);
		SMenuItem item = sMenu.getItem(point);
		if (item != null && item.getData() instanceof IContributionItem) {
			target = (IContributionItem) item.getData();
			Rectangle bounds = item.getBounds();
			int third = bounds.height / 3;
			if (target instanceof SubFolderManager && point.y >= bounds.y + third
					&& point.y < bounds.y + bounds.height - third) {
				position = LauncherDropTargetHandler.ON;
			} else {
				position = point.y < bounds.y + bounds.height / 2 ? LauncherDropTargetHandler.BEFORE
						: LauncherDropTargetHandler.AFTER;
			}
		}
		// The dragged item is looked for in the whole menu cascade, from its top menu down.
		SMenu top = sMenu;
		while (top.getParentMenu() != null) {
			top = top.getParentMenu();
		}
		SMenuItem[] menuItems = top.getItems();
		ArrayList items = new ArrayList(menuItems.length);
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i].getData() instanceof IContributionItem) {
				items.add(menuItems[i].getData());
			}
		}
		LauncherDropTargetHandler.drop(event, target, position,
				(IContributionItem[]) items.toArray(new IContributionItem[items.size()]));
	}
}
