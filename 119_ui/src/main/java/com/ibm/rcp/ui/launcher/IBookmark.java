package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * The Launcher Bookmark Item.
 * 
 * <p>
 * <b>IN PROGRESS</b> - This interface is currently a work in progress. It may be modified without 
 * notice.
 * 
 */
public interface IBookmark {

	/**
	 * Reserved folder identifier for root folder.
	 */
	public static final int FOLDER_ID_ROOT = -1;
	/**
	 * Reserved folder identifier for no folder. This folder id is used for
	 * bookmarks not in any folder.
	 */
	public static final int FOLDER_ID_NONE = 0;	
	
	/**
	 * Get the identifier for the bookmark.
	 * @return the id
	 */
    public String getId();
    
    /**
     * Get the bookmark's label.
     * @return the label
     */
    public String getLabel();
    
    /**
     * Set the bookmark's label.
     * @param label the label
     */
    public void setLabel(String label);
    
    /**
     * Get the  image descriptor.
     * 
     * @return the image descriptor (may be null)
     */
    public ImageDescriptor getImageDescriptor();
    
    /**
     * Set the image descriptor.
     * 
     * @param imageDescriptor the image descriptor
     */
    public void setImageDescriptor(ImageDescriptor imageDescriptor);
    
    /**
     * Get the URL.
     * 
     * @return the URL (may be null)
     */
    public String getURL();
    
    /**
     * Set the URL.
     * @param url the url
     */
    public void setURL(String url);
    
    /**
     * Get the position where this bookmark item will be truncated 
     * to fit on the launcher view.
     * @return the position or null
     */
    public Point getPosition();
    
    /**
     * Set the position where this bookmark item will be truncated
     * to fit on the launcher view.
     * @param position the position
     */
    public void setPosition(Point position);

    /**
     * Get the parent folder id.
     * @return the parent folder id. A value "0" ({@link #FOLDER_ID_NONE}) means that this
     * bookmark does not live in a folder.
     */
    public int getParentFolderId();
    
    /**
     * Get this bookmark's "folder" id. Note that a bookmark without a folder 
     * always has the id "0" ({@link #FOLDER_ID_NONE}). "-1" ({@link #FOLDER_ID_ROOT}) is
     * reserved for the base folder.
     * 
     * Note that folder ids must be positive integers.
     * 
     * @return the id. A value of {@link #FOLDER_ID_NONE} means that this bookmark item is not a folder.
     */
	public int getFolderId();   
	
	/**
	 * Check to see if this bookmark is "read-only".
	 * 
	 * @return true if this bookmark is read-only
	 */
	public boolean isReadOnly();
}
