package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Lets the user reorder the tabs of a tab folder by dragging a tab onto another one. The
 * contribution item of the dragged tab moves to the place of the target's item in the manager,
 * and its tab is filled again at that place.
 */
class STabDragHandler implements Listener {

	private final TabFolderManager manager;

	private final STabFolder tabFolder;

	/** the tab being dragged, null while no drag is in progress */
	private STabItem dragItem = null;

	STabDragHandler(TabFolderManager manager, STabFolder tabFolder) {
		this.manager = manager;
		this.tabFolder = tabFolder;
		tabFolder.addListener(SWT.DragDetect, this);
		tabFolder.addListener(SWT.MouseUp, this);
	}

	public void handleEvent(Event event) {
		if (event.type == SWT.DragDetect) {
			dragItem = tabFolder.getItem(new Point(event.x, event.y));
			if (dragItem != null) {
				tabFolder.setCursor(tabFolder.getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE));
			}
		} else if (event.type == SWT.MouseUp && dragItem != null) {
			STabItem source = dragItem;
			dragItem = null;
			tabFolder.setCursor(null);
			STabItem target = tabFolder.getItem(new Point(event.x, event.y));
			if (target != null && target != source && !source.isDisposed()) {
				moveItem(source, target);
			}
		}
	}

	/**
	 * Moves the contribution of the source tab to the index of the target tab's contribution:
	 * dropping on a tab to the right places it after that tab, to the left before it.
	 */
	private void moveItem(STabItem source, STabItem target) {
		if (!(source.getData() instanceof IContributionItem) || !(target.getData() instanceof IContributionItem)) {
			return;
		}
		IContributionItem sourceItem = (IContributionItem) source.getData();
		IContributionItem targetItem = (IContributionItem) target.getData();
		IContributionItem[] items = manager.getItems();
		int to = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == targetItem) {
				to = i;
			}
		}
		if (to == -1) {
			return;
		}
		boolean selected = tabFolder.getSelection() == source;
		// The tab is disposed so that update fills the contribution again at its new place.
		source.dispose();
		manager.remove(sourceItem);
		manager.insert(to, sourceItem);
		manager.update(true);
		if (selected && sourceItem instanceof TabFolderContributionItem) {
			((TabFolderContributionItem) sourceItem).setSelected(true);
		}
	}
}
