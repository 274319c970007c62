/*
 * Lets the user drag items out of an SMenu. dragStart picks the movable item under the pointer.
 * dragSetData fills the event in whichever of three transfer formats the target asks for, and
 * dragFinished hides menus depending on which format was used. The dragged item and the transfer
 * chosen are kept in fields between these callbacks and reset at each drag start. Each transfer
 * type's allowed operations are stored in a map and also OR-ed into one combined mask.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;

class SMenuDragSourceHandler implements DragSourceListener {

	private SMenu sMenu = null;
	/**
	 * Stays null until the first addTransferType call.
	 */
	private ArrayList transferTypes = null;
	private int dragOperations = 0;
	/**
	 * Maps each Transfer to its own operation mask, stored as an Integer.
	 */
	private HashMap transferTypeDragOperation = new HashMap();
	/**
	 * Set only by dragStart, and only for a movable item; cleared by dragFinished.
	 */
	SMenuItem draggedItem = null;
	private Transfer transfer = null; // Save the transfer used in dragSetData
									// so that it can be used in
									// dragFinished() to decide how to clean up.
	
	public SMenuDragSourceHandler(SMenu sourceMenu) {
		sMenu = sourceMenu;
		// Registration order fixes the order of getTransferTypes. After these calls the combined
		// mask is DROP_COPY | DROP_MOVE, while LauncherContributionItemTransfer alone is limited
		// to DROP_MOVE.
		addTransferType(SMenuItemTransfer.getInstance());
		setDragOperations(DND.DROP_COPY | DND.DROP_MOVE,
				SMenuItemTransfer.getInstance());
		addTransferType(LauncherContributionItemTransfer.getInstance());
		setDragOperations(DND.DROP_MOVE,
				LauncherContributionItemTransfer.getInstance());
		addTransferType(URLTransfer.getInstance());
		 setDragOperations(DND.DROP_COPY | DND.DROP_MOVE, URLTransfer.getInstance());
	}
	
	public Transfer[] getTransferTypes() {
		Transfer[] ts = null;
		if (transferTypes != null) {
			// toArray fills this one-slot seed or returns a larger array sized to the list. The
			// method returns null if no type was ever added.
			ts = new Transfer[1];
			ts = (Transfer[]) transferTypes.toArray(ts);
		}
		return ts;
	}

	public void addTransferType(Transfer transfer) {
		if (transferTypes == null) {
			transferTypes = new ArrayList();
		}
		transferTypes.add(transfer);
	}

	public void removeTransferType(Transfer transfer) {
		if (transfer == null || transferTypes == null) {
			return;
		}

		int index = transferTypes.indexOf(transfer);
		if (index != -1) {
			transferTypes.remove(index);
		}
	}
	
	public int getDragOperations(Transfer transfer) {
		// Transfers with no entry of their own fall back to the combined mask of every operation
		// ever set.
		int operate = dragOperations;
		if (transferTypeDragOperation.containsKey(transfer)) {
			Object o = transferTypeDragOperation.get(transfer);
			if (o instanceof Integer) {
				operate = ((Integer) o).intValue();
			}
		}
		return operate;
	}

	public void setDragOperations(int operation, Transfer t) {
		// The combined mask only grows. Replacing a type's entry never takes its old bits out of
		// it.
		dragOperations |= operation;
		if (t != null) {
			if (transferTypeDragOperation.containsKey(t)) {
				transferTypeDragOperation.remove(t);
			}
			transferTypeDragOperation.put(t, operation);
		}
	}

	public void dragStart(DragSourceEvent event) {
		// Reset variables
		draggedItem = null;
		transfer = null;
		// The drag is vetoed unless a movable item is found under the pointer.
		event.doit = false;
		// Find out the dragged item
		Point relativeLocation = new Point(event.x, event.y);
		SMenuItem item = sMenu.getItem(relativeLocation);

		if (item == null) {
			return;
		}

		if (!isValidDragItem(item)) {
			return;
		}
		draggedItem = item;
		event.doit = true;
	}

	public void dragSetData(DragSourceEvent event) {
		// Nothing is supplied when dragStart did not accept the drag.
		if (draggedItem == null) {
			return;
		}
		// Send out transfer data
		if (SMenuItemTransfer.getInstance().isSupportedType(event.dataType)) {
			SMenuItem item = draggedItem;
			SMenuItemTransferData data = new SMenuItemTransferData();
			// Only the item's "bookmark_id" data travels as the id.
			data.setId((String) item.getData("bookmark_id"));
			event.data = data;
			transfer = SMenuItemTransfer.getInstance();
		} else if (LauncherContributionItemTransfer.getInstance()
				.isSupportedType(event.dataType)) {
			LauncherContributionItemTransfer tran = LauncherContributionItemTransfer
					.getInstance();
			Object o = draggedItem.getData();
			if (o instanceof IContributionItem) {
				event.data = o;
			}
			// The transfer is recorded even when the item data is not an IContributionItem, so
			// dragFinished still hides the menus.
			transfer = tran;
		} 
		else if (URLTransfer.getInstance().isSupportedType(event.dataType)) {
			final URIDescriptor descriptor = new URIDescriptor();
			final Object o = draggedItem.getData();
			if (o instanceof UrlLauncherContributionItem) {		
				UrlLauncherContributionItem urlItem = (UrlLauncherContributionItem) o;
				descriptor.label = urlItem.getLabel();
				try {
					descriptor.uri = new URI(urlItem.getUrl());
					// event.data is set only when the URL parses. On URISyntaxException it stays
					// unset, but the transfer is still recorded below.
					event.data = descriptor;
				} catch (URISyntaxException e) {
					// do nothing.
				}			
				transfer = URLTransfer.getInstance();
			}
		}		
	}

	public void dragFinished(DragSourceEvent event) {
		draggedItem = null;
		// For a URL drag, the code climbs to the root menu and hides the whole cascade.
		if (URLTransfer.getInstance().equals(transfer) && sMenu != null) {
			SMenu menu = sMenu;
			// Get root menu to hide all.
			while (menu.getParentMenu() != null) {
				menu = menu.getParentMenu();
			}
			menu.hideAll();
		} else if (SMenuItemTransfer.getInstance().equals(transfer)) {
			// Hide the root menu of the drag source unless it is the visible
			// sub folder menu.
			LauncherManager manager = LauncherManager.getInstance();
			// Runs only when the manager has no menu. The first visible sub folder menu found
			// among the root items is treated as the drop menu, and the source's root is hidden
			// only if it is visible and differs from that menu.
			if (manager.getMenu() == null) {
				IContributionItem[] items = manager.getRootMenuManager()
						.getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i] instanceof IContributionItem) {
						IContributionItem item = items[i];
						if (item instanceof SubFolderManager) {
							SMenu menu = ((SubFolderManager) item).getSmenu();
							if (menu != null && !menu.isDisposed()
									&& menu.isVisible()) {
								SMenu current = sMenu;
								SMenu dropMenu = menu;
								while (current.getParentMenu() != null) {
									current = current.getParentMenu();
								}

								if (current != null && !current.isDisposed()
										&& current.isVisible()
										&& current != dropMenu) {
									current.hideAll();
									break;
								}
							}
						}
					}
				}
			}

		} else if (LauncherContributionItemTransfer.getInstance().equals(
				transfer)) {
			SMenu menu = sMenu;
			while (menu.getParentMenu() != null) {
				menu = menu.getParentMenu();
			}
			// The root is hidden only while it is still undisposed and shown.
			if (menu != null && !menu.isDisposed() && menu.isVisible()) {
				menu.hideAll();
			}
		}
	}

	private boolean isValidDragItem(SMenuItem item) {
		boolean result = false;
		// Null or non-movable items are rejected, which makes dragStart veto the drag.
		if (item != null && item.isMovable()) {
			result = true;
		}
		return result;
	}
}
