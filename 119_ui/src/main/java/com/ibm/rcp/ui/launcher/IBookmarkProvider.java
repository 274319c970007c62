package com.ibm.rcp.ui.launcher;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;

/**
 * Interface for providing bookmarks or bookmark items.
 * 
 * <p>
 * <b>IN PROGRESS</b> - This interface is currently a work in progress. It may be modified without 
 * notice.
 * 
 */
public interface IBookmarkProvider {
	
	/**
	 * Populate the bookmarks from a given folder.
	 * 
	 * @param folderId the folder id
	 * 
	 * @return a list of {@link IBookmark} items
	 */
	public List populate(int folderId);
	
	/**
	 * Create a new bookmark item.
	 * 
	 * @param parentFolderId the parent folder id
	 * @param isFolder  an indicator of whether or not the created bookmark item should be
	 * the representation of a folder.
	 * @return a new bookmark item object
	 */
	public IBookmark createBookmark(int parentFolderId, boolean isFolder);

	/**
	 * Remove the given bookmark item.
	 * 
	 * @param bookmark the bookmark item to remove
	 */
	public void remove(IBookmark bookmark);
	
	/**
	 * Move the given bookmark item under a folder represented by a bookmark item.
	 * @param bookmark the bookmark item to move
	 * @param folderId the bookmark item's representation of the folder to move the bookmark item into
	 */
	public void move(IBookmark bookmark, int folderId);	
	
	/**
	 * Get the startup folder.
	 * 
	 * @return the startup folder
	 */
	public IBookmark getStartupFolder();
	
	/**
	 * Check to see if a given bookmark item is dirty and needs its configuration information 
	 * to be re-read from the persisted storage.
	 * @param index the index of the bookmark item to check
	 * @return true if the bookmark item is dirty
	 */
	public boolean isDirty(int index);
	
	/**
	 * Add a {@link BookmarkEvent} listener.
	 * @param listener the listener
	 */
	public void addBookmarkProviderListener(IBookmarkProviderListener listener);
	
	/**
	 * 	Remove the {@link BookmarkEvent} listener.
	 * @param listener the listener
	 */
	public void removeBookmarkProviderListener(IBookmarkProviderListener listener);
	
	/**
	 * Notify the bookmark provider that the parent menu is 
	 * about to be shown.
	 * 
	 * @param menu the menu that is about to be shown
	 */
	public void menuAboutToShow(IMenuManager menu);
	
	/**
	 * Add this bookmark to persisted storage.
	 * 
	 * @param bookmark the bookmark to add (cannot be null)
	 */
	public void add(IBookmark bookmark);
	
	/**
	 * Insert this bookmark before the specified bookmark. 
	 * 
	 * @param toInsert the bookmark to insert
	 * @param insertBefore the bookmark to insert before
	 */
	public void insertBefore(IBookmark toInsert, IBookmark insertBefore);
	
	/**
	 * Insert this bookmark after the specified bookmark.
	 * 
	 * @param toInsert the bookmark to insert (cannot be null)
	 * @param insertAfter the bookmark to insert after
	 */
	public void insertAfter(IBookmark toInsert, IBookmark insertAfter);
	
	/**
	 * Get the bookmark that acts as the homepage in the launcher preference page.
	 * 
	 * @return the homepage bookmark or null
	 */
	public IBookmark getHomepage();
	
	/**
	 * Set the bookmark that acts as the homepage in the launcher preference page.
	 * 
	 * @param bookmark the homepage bookmark
	 */
	public void setHomepage(IBookmark bookmark);
	
	/**
	 * Move toMove before insertBefore.
	 * 
	 * @param toMove the bookmark to move (cannot be null)
	 * @param insertBefore the insert before the element (cannot be null)
	 */
	public void moveBefore(IBookmark toMove, IBookmark insertBefore);
	
	/**
	 * Move toMove after insertAfter.
	 * 
	 * @param toMove the bookmark to move (cannot be null)
	 * @param insertAfter the insert after the element (cannot be null)
	 */
	public void moveAfter(IBookmark toMove, IBookmark insertAfter);
}
