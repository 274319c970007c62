package com.ibm.rcp.ui.launcher;

/**
 * Interface for providing bookmarks or bookmark items.
 * 
 * <p>
 * <b>IN PROGRESS</b> - This interface is currently a work in progress. It may be modified without 
 * notice.
 * 
 */
public interface IBookmarkProvider3 extends IBookmarkProvider2 {

    /**
	 * Create a new bookmark item.
	 * 
	 * @param parentFolderId the parent folder id
	 * @param bookmark an existing example bookmark (used to determine isFolder)
	 * @return a new bookmark item object
	 */
	public IBookmark createBookmark(int parentFolderId, IBookmark bookmark);    
}
