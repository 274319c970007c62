/*
 * Supplies a JFace tree viewer with a directory tree on disk: a directory's entries are its
 * children, and anything else is a leaf. Each element's children are listed once and cached, and
 * the cache is emptied on dispose and on a new input. Parents are not tracked.
 */
package com.ibm.rcp.ui.browser.bookmarks;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BookmarkContentProvider implements ITreeContentProvider {
	private Map childMap = new HashMap();

	@Override
	public void dispose() {
		childMap.clear();
	}

	@Override
	public Object[] getChildren(Object element) {
		// A cached empty array is not null, so leaves are also listed only once.
		Object[] results = (Object[]) childMap.get(element);
		if (results == null) {
			results = createChildren(element);
			childMap.put(element, results);
		}
		return results;
	}

	private Object[] createChildren(Object element) {
		if (element instanceof File) {
			File f = (File) element;
			if (!f.isDirectory()) {
				return new Object[] {};
			}
			return f.listFiles();
		}
		return new Object[] {};
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input directory itself is not shown; its entries become the top-level rows.
		return getChildren(inputElement);
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof File) {
			File f = (File) element;
			// This reads the disk on each call instead of using the cache.
			if (f.isDirectory() && f.list().length > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		childMap.clear();
	}
}
