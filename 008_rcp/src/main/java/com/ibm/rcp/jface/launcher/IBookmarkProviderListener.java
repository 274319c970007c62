/*
 * Callback registered via addBookmarkProviderListener, told whenever a provider's bookmark data
 * changes.
 */
package com.ibm.rcp.jface.launcher;

public interface IBookmarkProviderListener {
	
	public void bookmarksUpdated(BookmarkEvent event);
	
}
