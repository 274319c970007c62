/*
 * Feeds a tree viewer with a folder hierarchy of bookmark files, listing a directory's entries the
 * first time they are asked for and caching each element's child array until the input changes or
 * the provider is disposed; getElements reuses the same cache, while hasChildren reads the disk
 * directly.
 */
package com.ibm.rcp.ui.browser.bookmarks;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for favorites tree
 * 
 * 
 */
class BookmarkContentProvider implements ITreeContentProvider
{
	/**
	 * Maps each parent element to its child array, so later changes on disk show up only after the
	 * map is cleared.
	 */
	private Map childMap = new HashMap();

	public BookmarkContentProvider()
	{
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose()
	{
		childMap.clear();
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(final Object parentElement)
	{
		Object[] children = (Object[]) childMap.get(parentElement);
		// Null means not yet computed; empty arrays are cached as well, so they are not listed
		// again.
		if (children == null)
		{
			children = createChildren(parentElement);
			childMap.put(parentElement, children);
		}
		return children;
	}

	private Object[] createChildren(final Object input)
	{
		final Object[] children;
		if (input instanceof File)
		{
			File file = (File) input;
			// Plain files, like non-File elements, get an empty array and appear as leaves.
			if (!file.isDirectory())
				children = new Object[0];
			else
				children = file.listFiles();
		}
		else
			children = new Object[0];
		return children;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(final Object inputElement)
	{
		return getChildren(inputElement);
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(final Object element)
	{
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(final Object element)
	{
		if (element instanceof File)
		{
			File file = (File) element;
			if (file.isDirectory())
			{
				// Lists the directory on each call rather than using childMap.
				if (file.list().length > 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(final Viewer viewer,
		                     final Object oldInput,
		                     final Object newInput)
	{
		// Clearing the cache makes the new root's children be read from disk.
		childMap.clear();
	}
}
