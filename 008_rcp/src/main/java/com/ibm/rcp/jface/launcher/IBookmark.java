package com.ibm.rcp.jface.launcher;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * Generic view to a single bookmark that abstracts away <br>
 * the details of how it persisted or comes into existence.
 * <p>
 * Instances of this interface are used when the Launcher communicates with a
 * {@link com.ibm.rcp.jface.launcher.IBookmarkProvider bookmark provider}.
 * </p>
 * <p>
 * Clients may implement this interface and later return such implementations
 * to the launcher via {@link IBookmarkProvider#add(IBookmark)}.
 * </p>
 */
public interface IBookmark {
    
    // when folders are defined, we can expect the following well-known folder
    // IDs
    public final static int FOLDER_ID_ROOT = -1;
    /**
     * Together with FOLDER_ID_ROOT, this reserves -1 and 0. A real folder id equal to either value
     * cannot be told apart from these markers wherever folder ids are compared, such as
     * getFolderId, getParentFolderId, populate or move. Per createBookmark, ROOT means a bookmark
     * not inside any folder, while NONE means no folder affiliation at all. The two are distinct
     * states and must not be merged.
     */
    public final static int FOLDER_ID_NONE = 0;
    
    /**
     * Unique Id Identifier for this Bookmark
     * @return
     */
    public String getId();

    /**
     * label label for this Bookmark, user displayable.
     * 
     * @return
     */
	public String getLabel();

	/**
	 * Sets the Label or name for this Bookmark Item
	 * @param label <code>String</code> containing the Label for this Bookmark Item
	 */
	public void setLabel(String label);

    /**
     * URL to the Item represented by this Bookmark. Note that while a URL should
     * be returned, the actual interpretation of what type of URL it is, must be
     * determined using additional properties of the Bookmark.
     * 
     * @return
     */
	public String getURL();

	/**
	 * Sets the URL to the Item represented by this Bookmark. 
	 * 
	 * @param url <code>String</code> representing the URL to the item represented by this bookmark. 
	 * @see IBookmark#getURL()
	 */
	public void setURL(String url);

    /**
     * Image icon for this Bookmark.
     * 
     * @return
     */
	public ImageDescriptor getImageDescriptor();
	
	/**
	 * Sets the Image icon for this Bookmark
	 * @param image {@link ImageDescriptor}
	 */
	public void setImageDescriptor(ImageDescriptor image);

	/**
	 * Position of a Bookmark is used to determine the relative ordering so that markers
	 * can be order on the menu in some order that makes sense to the user.
	 * @return {@link Point} for the position of the item in the menu,.x for Row and .y for column
	 */
	public Point getPosition();

	/**
	 * Sets the Point for the position (.x for row and .y for column)
	 * @param point
	 */
	public void setPosition(Point point);
	
    /**
     * Returns the ID of the Bookmarks direct parent folder. All <code>IBookmarks</code>
     * are children of a folder, which itself may be the child of a folder.
     * @return <code>int</code> containing the ID of the immediate parent
     */
    public int getParentFolderId();
    
    /**
     * Returns the folder ID of this bookmark.
     * @return <code>int</code> containing the folder ID.
     */
    public int getFolderId();
    
    /**
     * Returns `true` if this Bookmark is no writable, `false` if it is.
     * @return <code>boolean</code> indicating whether or not this bookmark
     * is read-only.
     */
    boolean isReadOnly();
    
}
