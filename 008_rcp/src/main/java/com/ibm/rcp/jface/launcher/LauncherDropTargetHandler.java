package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Drop target of the launcher buttons and docked launcher bars. Links dropped there become
 * bookmarks of the bookmark provider: on a button they are added, on a docked bar they go before
 * or after the item under the pointer. A launcher item dragged within the launcher is moved
 * instead of copied.
 */
class LauncherDropTargetHandler extends DropTargetAdapter {

	/**
	 * Position bits, as PasteLauncherAction.pasteContent reads them.
	 */
	static final int APPEND = 1;
	static final int BEFORE = 2;
	static final int AFTER = 4;
	static final int ON = 0x10;

	private LauncherManager launcherManager;

	public LauncherDropTargetHandler(LauncherManager launcherManager) {
		this.launcherManager = launcherManager;
	}

	public void dragEnter(DropTargetEvent event) {
		chooseOperation(event);
	}

	public void dragOperationChanged(DropTargetEvent event) {
		chooseOperation(event);
	}

	/**
	 * Launcher items are moved where the source allows it, anything else is copied; nothing is
	 * accepted without a bookmark provider.
	 */
	static void chooseOperation(DropTargetEvent event) {
		if (LauncherManager.getInstance().getBookmarkProvider() == null) {
			event.detail = DND.DROP_NONE;
			return;
		}
		if (event.detail == DND.DROP_DEFAULT || event.detail == DND.DROP_NONE) {
			boolean launcherItem = SMenuItemTransfer.getInstance().isSupportedType(event.currentDataType)
					|| LauncherContributionItemTransfer.getInstance().isSupportedType(event.currentDataType);
			if (launcherItem && (event.operations & DND.DROP_MOVE) != 0) {
				event.detail = DND.DROP_MOVE;
			} else if ((event.operations & DND.DROP_COPY) != 0) {
				event.detail = DND.DROP_COPY;
			} else {
				event.detail = DND.DROP_NONE;
			}
		}
	}

	public void drop(DropTargetEvent event) {
		IContributionItem target = null;
		int position = APPEND;
		Control control = ((DropTarget) event.widget).getControl();
		if (control instanceof SToolBar) {
			SToolBar toolBar = (SToolBar) control;
			Point point = toolBar.toControl(event.x, event.y);
			SToolItem item = toolBar.getItem(point);
			if (item != null && item.getData() instanceof IContributionItem) {
				target = (IContributionItem) item.getData();
				Rectangle bounds = item.getBounds();
				position = point.x < bounds.x + bounds.width / 2 ? BEFORE : AFTER;
			}
		}
		IContributionItem[] items = null;
		RootFolderLauncherContributionItem root = launcherManager.getRootMenuManager();
		if (root != null) {
			items = root.getItems();
		}
		drop(event, target, position, items);
	}

	/**
	 * Drops the event's data next to (or, with ON, into) the target item. A launcher item found
	 * among the given items is moved by the provider; other data is pasted as new bookmarks. A
	 * provider that takes drops itself (IBookmarkProvider2) gets the event.
	 */
	static void drop(DropTargetEvent event, IContributionItem target, int position, IContributionItem[] items) {
		IBookmarkProvider provider = LauncherManager.getInstance().getBookmarkProvider();
		if (provider == null || event.data == null) {
			event.detail = DND.DROP_NONE;
			return;
		}
		if (provider instanceof IBookmarkProvider2) {
			PasteLauncherAction.pasteContent(event, target, position);
			return;
		}
		IBookmark moving = null;
		if (event.detail == DND.DROP_MOVE && items != null) {
			String id = null;
			if (event.data instanceof SMenuItemTransferData) {
				id = ((SMenuItemTransferData) event.data).getId();
			} else if (event.data instanceof Object[] && ((Object[]) event.data).length == 1
					&& ((Object[]) event.data)[0] instanceof LauncherContributionItem) {
				id = ((LauncherContributionItem) ((Object[]) event.data)[0]).getId();
			}
			if (id != null) {
				moving = findBookmark(items, id);
			}
		}
		if (moving == null) {
			if (!(event.data instanceof SMenuItemTransferData)) {
				PasteLauncherAction.pasteContent(event.data, target, position);
			}
			return;
		}
		IBookmark anchor = bookmarkOf(target);
		if (anchor == null) {
			provider.move(moving, IBookmark.FOLDER_ID_ROOT);
		} else if (anchor == moving) {
			return;
		} else if ((position & ON) != 0) {
			provider.move(moving, anchor.getFolderId());
		} else if ((position & BEFORE) != 0) {
			provider.moveBefore(moving, anchor);
		} else {
			provider.moveAfter(moving, anchor);
		}
	}

	static IBookmark bookmarkOf(IContributionItem item) {
		if (item instanceof LauncherContributionItem) {
			return ((LauncherContributionItem) item).getBookmarkData();
		} else if (item instanceof SubFolderManager) {
			return ((SubFolderManager) item).getBookmarkData();
		}
		return null;
	}

	/**
	 * Looks for the bookmark with the given id among the items and in their folders.
	 */
	static IBookmark findBookmark(IContributionItem[] items, String id) {
		for (int i = 0; i < items.length; i++) {
			IBookmark bookmark = bookmarkOf(items[i]);
			if (bookmark != null && id.equals(bookmark.getId())) {
				return bookmark;
			}
			if (items[i] instanceof SubFolderManager) {
				bookmark = findBookmark(((SubFolderManager) items[i]).getItems(), id);
				if (bookmark != null) {
					return bookmark;
				}
			}
		}
		return null;
	}
}
