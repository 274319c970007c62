package com.ibm.rcp.ui.launcher;

/**
 * Interface for {@link IBookmarkProvider} listeners.
 * 
 * <p>
 * <b>IN PROGRESS</b> - This interface is currently a work in progress. It may be modified without 
 * notice.
 * 
 */
public interface IBookmarkProviderListener {
	
	/**
	 * The provider calls this method to notify that bookmarks
	 * have been updated.
	 * 
	 * @param event the bookmark event
	 */
	public void bookmarksUpdated(BookmarkEvent event);
}
