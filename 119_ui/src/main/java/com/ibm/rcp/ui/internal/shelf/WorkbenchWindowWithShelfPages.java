/*
 * Exposes the shelf pages of one workbench window and finds a page by id, skipping pages that are
 * disposed.
 */
package com.ibm.rcp.ui.internal.shelf;

import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * The shelf pages of a workbench window, as the adapter of the window.
 */
public class WorkbenchWindowWithShelfPages implements IWorkbenchWindowWithShelfPages {

	private final IWorkbenchWindow window;

	public WorkbenchWindowWithShelfPages(IWorkbenchWindow window) {
		this.window = window;
	}

	public ShelfPage[] getShelfPages() {
		return ShelfPage.getInstances(window);
	}

	public ShelfPage getShelfPage(String name) {
		ShelfPage[] pages = getShelfPages();
		for (int i = 0; i < pages.length; i++) {
			// A disposed page with a matching id is passed over, so the result is null unless a
			// live page with that id follows.
			if (pages[i].getId().equals(name) && !pages[i].isDisposed()) {
				return pages[i];
			}
		}
		return null;
	}
}
