package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.io.File;
import java.net.MalformedURLException;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Drops on the launcher button, a docked launcher tool bar or a launcher menu: the dropped links,
 * files or launcher items become bookmarks of the launcher's bookmark provider, placed after the
 * item they are dropped on, inside the folder they are dropped on, or at the end of the root
 * folder.
 */
class LauncherDropTargetHandler extends DropTargetAdapter {

	private LauncherManager launcherManager;

	public LauncherDropTargetHandler(LauncherManager launcherManager) {
		this.launcherManager = launcherManager;
	}

	public void dragEnter(DropTargetEvent event) {
		validate(event);
	}

	public void dragOperationChanged(DropTargetEvent event) {
		validate(event);
	}

	public void dragOver(DropTargetEvent event) {
		validate(event);
	}

	private void validate(DropTargetEvent event) {
		if (launcherManager.getBookmarkProvider() == null) {
			event.detail = DND.DROP_NONE;
		} else if (event.detail == DND.DROP_DEFAULT) {
			event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_MOVE;
		}
	}

	public void drop(DropTargetEvent event) {
		if (launcherManager.getBookmarkProvider() == null || event.data == null) {
			return;
		}
		Control control = ((DropTarget) event.widget).getControl();
		IContributionItem target = null;
		int mode = 1; // add to the end of the root folder
		if (control instanceof SToolBar) {
			SToolBar toolBar = (SToolBar) control;
			SToolItem item = toolBar.getItem(toolBar.toControl(new Point(event.x, event.y)));
			if (item != null) {
				target = (IContributionItem) item.getData(LauncherContributionItem.ITEM_DATA_KEY);
			}
		} else if (control instanceof SMenu) {
			SMenu menu = (SMenu) control;
			SMenuItem item = menu.getItem(menu.toControl(new Point(event.x, event.y)));
			if (item != null) {
				target = (IContributionItem) item.getData(LauncherContributionItem.ITEM_DATA_KEY);
			}
			if (target == null) {
				target = (IContributionItem) menu.getData(LauncherContributionItem.ITEM_DATA_KEY);
			}
		}
		if (target instanceof SubFolderManager) {
			mode = 0x10; // into the folder
		} else if (target != null) {
			mode = 4; // after the item
		}
		Object content = event.data;
		if (FileTransfer.getInstance().isSupportedType(event.currentDataType) && content instanceof String[]) {
			String[] files = (String[]) content;
			Object[] urls = new Object[files.length];
			for (int i = 0; i < files.length; i++) {
				try {
					urls[i] = new File(files[i]).toURI().toURL();
				} catch (MalformedURLException e) {
					urls[i] = null;
				}
			}
			content = urls;
		}
		PasteLauncherAction.pasteContent(launcherManager.getBookmarkProvider() instanceof IBookmarkProvider2 ? event
				: content, target, mode);
	}
}
