/*
 * A launcher sub menu that listens to its own menu. Each time the menu shows, it attaches a
 * context menu listener, a drag source, a drop target and a copy/paste handler to the SMenu, and
 * each time it hides, it detaches and disposes them. The same manager fills a cascade item in a
 * parent menu or a drop-down item in a docked tool bar. It tags the widget with itself under the
 * launcher item data key, so the drop and context handlers can find the folder.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A launcher sub menu. While its menu is shown, the menu gets the launcher item context menu,
 * drag and drop of its items and copy/paste of bookmarks; they are removed again when it hides.
 */
class SMenuManagerWithListener extends SMenuManager implements IMenuListener2, ISContributionItem {

	private LauncherManager launcherManager;

	private LauncherItemContextMenuListener contextMenuListener;

	private DragSource dragSource;

	private DropTarget dropTarget;

	private BookmarkCopyPasteHandler copyPasteHandler;

	public SMenuManagerWithListener(String title, ImageDescriptor descriptor, String id) {
		super(title, descriptor, id);
		// Registering itself is what makes menuAboutToShow and menuAboutToHide run for this menu;
		// both ignore events about any other manager.
		addMenuListener(this);
	}

	public void setLauncherManager(LauncherManager launcherManager) {
		this.launcherManager = launcherManager;
	}

	public LauncherManager getLauncherManager() {
		// Falls back to the shared instance, so items built without an explicit manager still
		// reach a bookmark provider and context menu manager.
		return launcherManager != null ? launcherManager : LauncherManager.getInstance();
	}

	public void menuAboutToShow(IMenuManager manager) {
		SMenu sMenu = getSmenu();
		// Events for another manager, or a missing or disposed menu, leave the menu unchanged.
		if (manager != this || sMenu == null || sMenu.isDisposed()) {
			return;
		}
		// The menu carries its manager, so the context menu and drop handlers find the folder.
		sMenu.setData(LauncherContributionItem.ITEM_DATA_KEY, this);

		// A new listener is made on each show and the previous one is only released in
		// menuAboutToHide, so show and hide are expected to alternate.
		contextMenuListener = new LauncherItemContextMenuListener(sMenu);
		contextMenuListener.setContextMenuManager(getLauncherManager().getContextMenuManager());
		sMenu.addListener(SWT.MenuDetect, contextMenuListener);

		// The null checks keep a repeated show without a hide from creating a second drag source
		// or drop target on the same menu.
		if (dragSource == null) {
			SMenuDragSourceHandler dragHandler = new SMenuDragSourceHandler(sMenu);
			dragSource = new DragSource(sMenu, dragHandler.getDragOperations(null));
			dragSource.setTransfer(dragHandler.getTransferTypes());
			dragSource.addDragListener(dragHandler);
		}
		if (dropTarget == null) {
			dropTarget = new DropTarget(sMenu, DND.DROP_MOVE | DND.DROP_COPY);
			// The drop target accepts launcher items, URLs, HTML and files;
			// LauncherDropTargetHandler turns each of them into bookmarks.
			dropTarget.setTransfer(new Transfer[] { LauncherContributionItemTransfer.getInstance(),
					com.ibm.rcp.swt.dnd.URLTransfer.getInstance(), HTMLTransfer.getInstance(),
					FileTransfer.getInstance() });
			dropTarget.addDropListener(new LauncherDropTargetHandler(getLauncherManager()));
		}

		copyPasteHandler = new BookmarkCopyPasteHandler(sMenu);
		sMenu.setCopyPasteSupport(copyPasteHandler);
	}

	public void menuAboutToHide(IMenuManager manager) {
		if (manager != this) {
			return;
		}
		SMenu sMenu = getSmenu();
		// The drag source and drop target are disposed even when the menu is gone, but removing
		// the listener and clearing copy/paste need a live menu.
		boolean alive = sMenu != null && !sMenu.isDisposed();
		if (contextMenuListener != null) {
			if (alive) {
				sMenu.removeListener(SWT.MenuDetect, contextMenuListener);
			}
			contextMenuListener.dispose();
			contextMenuListener = null;
		}
		if (dragSource != null) {
			dragSource.dispose();
			dragSource = null;
		}
		if (dropTarget != null) {
			dropTarget.dispose();
			dropTarget = null;
		}
		if (copyPasteHandler != null) {
			if (alive) {
				sMenu.clearCopyPasteSupport(copyPasteHandler);
			}
			copyPasteHandler = null;
		}
	}

	/**
	 * Fills the sub menu into its parent menu; the cascade item carries this manager and gets the
	 * default image when it has none.
	 */
	public void fill(SMenu parent, int index) {
		super.fill(parent, index);
		SMenu sMenu = getSmenu();
		if (sMenu != null && !sMenu.isDisposed()) {
			SMenuItem item = sMenu.getParentItem();
			if (item != null) {
				item.setData(LauncherContributionItem.ITEM_DATA_KEY, this);
				if (item.getImage() == null) {
					item.setImage(DefaultImageHelper.getDefaultImage(getLauncherManager().getPreferredImageSize()));
				}
			}
		}
	}

	public void fill(SCoolBar parent, int index) {
		// a sub menu has no cool bar form
	}

	/**
	 * Fills the sub menu into a docked launcher tool bar as a drop down item that opens the menu.
	 */
	public void fill(SToolBar parent, int index) {
		// A negative index appends the tool item; any other index inserts it at that position.
		final SToolItem item = index >= 0 ? new SToolItem(parent, SWT.DROP_DOWN | SWT.WRAP, index)
				: new SToolItem(parent, SWT.DROP_DOWN | SWT.WRAP);
		item.setData(LauncherContributionItem.ITEM_DATA_KEY, this);
		if (getMenuText() != null) {
			item.setToolTipText(getMenuText());
		}
		Image image = getImage();
		// Without an image of its own, the item gets the default image at the launcher's preferred
		// size.
		item.setImage(image != null ? image : DefaultImageHelper.getDefaultImage(getLauncherManager().getPreferredImageSize()));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The menu opens just below the item: the bottom-left corner of its bounds is
				// converted to display coordinates, so bounds (10, 0, 24, 24) place the menu at
				// the display point of (10, 24). A menu that is already visible is not moved.
				SMenu sMenu = createContextSMenu(item.getParent().getShell());
				if (!sMenu.isVisible()) {
					Rectangle bounds = item.getBounds();
					Point pos = item.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
					sMenu.setLocation(pos.x, pos.y);
					sMenu.setVisible(true);
				}
			}
		});
	}
}
