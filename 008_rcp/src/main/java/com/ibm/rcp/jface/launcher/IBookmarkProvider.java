package com.ibm.rcp.jface.launcher;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;

/**
 * Supplies bookmarks to the Launcher. Includes
 * operations to populate the Launcher with an initial set of bookmarks, plus
 * details to notify and manage life-cycle events, and other methods for working
 * with the store.
 * 
 */
public interface IBookmarkProvider {

    /**
     * Returns a <code>java.util.List</code> of {@link IBookmark} objects that
     * are children of this Folder Id
     * 
     * @param folderId
     * @return
     */
    List populate(int folderId);

    /**
     * Constructs an <code>IBookmark</code> implementation.
     * 
     * @param folderId
     *            indicating which bookmark folder the bookmark appears in.<br>
     *            {@link IBookmark#FOLDER_ID_ROOT} indicates a root bookmark
     *            that is one not contained within a folder.<br>
     *            {@link IBookmark#FOLDER_ID_NONE} indicates no folder
     *            affiliation.
     * @param readOnly
     *            <code>true</code> to create a read-only bookmark and
     *            <code>false</code> otherwise. Specifying `true` does not
     *            guarantee that the bookmark will be created read-only.
     *            <p>
     *            To confirm whether the resulting bookmark is read-only, the
     *            caller should invoke <code>result.isReadOnly()</code>.
     *            </p>
     * @return the bookmark.
     * @see IBookmark
     */
    IBookmark createBookmark(int folderId, boolean readOnly);

    /**
     * Removes the bookmark, as well as it's children, if it is a folder. The
     * bookmark provider should be left in a state that correctly reflects the
     * new state of the providers contents.
     * 
     * @param bookmark
     *            {@link IBookmark} being removed
     */
    void remove(IBookmark bookmark);

    /**
     * Moves the indicated bookmark under the indicated folder; the bookmark
     * provider should move the bookmark and properly position it's underlying
     * reference tokens so that the contents of the provider are in a valid
     * state.
     * 
     * @param bookmark
     *            the bookmark to move
     * @param folderId
     *            the new folder under which the bookmark should be positioned
     */
    void move(IBookmark bookmark, int folderId);

    /**
     * Indicates the start-up folder to show. This can return
     * <tt>null</tt>.
     * 
     * @return <code>IBookmark</code> representing the startup folder, or
     *         <tt>null</tt>.
     */
    IBookmark getStartupFolder();

    /**
     * Answers for one folder id at a time. It takes the same values as populate, including the
     * FOLDER_ID_ROOT and FOLDER_ID_NONE markers.
     */
    boolean isDirty(int folderId);
    
    /**
     * Adds a listener to the BookmarkProvider for callback when the data 
     * in the provider changes
     * @param listener {@link IBookmarkProviderListener} instance to register
     */
    void addBookmarkProviderListener(IBookmarkProviderListener listener);
    
    /**
     * Removes a listener instance that had previously been added to the 
     * BookmarkProvider instance
     * @param listener
     * @see {@link #addBookmarkProviderListener(IBookmarkProviderListener)}
     */
    void removeBookmarkProviderListener(IBookmarkProviderListener listener);
    
    /**
     * Called when a menu of the Launcher is about to be shown.
     * @param manager
     */
    public void menuAboutToShow(IMenuManager manager);
    
    /**
     * Adds a bookmark to the provider. The parent folder id in the bookmark is used
     * to determine where the bookmark is added
     * @param bookmark <code>IBookmark</code> to add
     */
    public void add(IBookmark bookmark);
    
    /**
     * Unlike move, which only names a target folder, this places comingBookmark directly before
     * receivingAnchor. The anchor therefore fixes both the folder and the ordering.
     */
    public void insertBefore(IBookmark comingBookmark, IBookmark receivingAnchor);

    /**
     * Same as insertBefore, but the incoming bookmark goes directly after the anchor.
     */
    public void insertAfter(IBookmark comingBookmark, IBookmark receivingAnchor);
    
    /**
     * Sets the IBookmark that is the homepage for this provider
     * @param bookmark
     */
    public void setHomepage(IBookmark bookmark);
    
    /**
     * Returns the bookmark that serves as the homepage for this provider
     * @return
     */
    public IBookmark getHomepage();
    
    /**
     * Repositions a bookmark relative to anchorBookmark instead of by folder id. The anchor
     * determines the destination folder and the spot just before it.
     */
    public void moveBefore(IBookmark movingBookmark, IBookmark anchorBookmark);
    
    /**
     * Mirror of moveBefore: movingBookmark ends up directly after anchorBookmark.
     */
    public void moveAfter(IBookmark movingBookmark, IBookmark anchorBookmark);
}
