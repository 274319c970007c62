package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.ui.launcher.IBookmark;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * Implementation of the {@link IBookmark} interface for a class that implements
 * {@link com.ibm.rcp.jface.launcher.IBookmark}
 */
public class BookmarkWrapper implements IBookmark {

    /**
     * May be null, since createBookmarkWrapper can wrap a null bookmark. Every accessor guards
     * against that.
     */
    private com.ibm.rcp.jface.launcher.IBookmark bookmark = null;

    /**
     * Creates BookmarkWrapper for the {@link com.ibm.rcp.jface.launcher.IBookmark } object.
     * 
     * @param bookmark - the object to be wrapped
     */
    public BookmarkWrapper(com.ibm.rcp.jface.launcher.IBookmark bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * @return Returns the bookmark.
     */
    public com.ibm.rcp.jface.launcher.IBookmark getBookmark() {
        return bookmark;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark#getFolderId()
     */
    public int getFolderId() {
        // Returns -1 when no bookmark is wrapped.
        if (bookmark != null)
            return bookmark.getFolderId();
        return -1;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark#getId()
     */
    public String getId() {
        if (bookmark != null)
            return bookmark.getId();
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor() {
        if (bookmark != null)
            return bookmark.getImageDescriptor();
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark#getLabel()
     */
    public String getLabel() {
        if (bookmark != null)
            return bookmark.getLabel();
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark#getParentFolderId()
     */
    public int getParentFolderId() {
        // Returns -1 when no bookmark is wrapped.
        if (bookmark != null)
            return bookmark.getParentFolderId();
        return -1;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark#getPosition()
     */
    public Point getPosition() {
        if (bookmark != null)
            return bookmark.getPosition();
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark#getURL()
     */
    public String getURL() {
        if (bookmark != null)
            return bookmark.getURL();
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark#isReadOnly()
     */
    public boolean isReadOnly() {
        // A missing bookmark is reported as writable.
        if (bookmark != null)
            return bookmark.isReadOnly();
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark #setImageDescriptor(org.eclipse.jface.resource.ImageDescriptor)
     */
    public void setImageDescriptor(ImageDescriptor imageDescr) {
        // The setters do nothing when no bookmark is wrapped.
        if (bookmark != null)
            bookmark.setImageDescriptor(imageDescr);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark #setLabel(java.lang.String)
     */
    public void setLabel(String label) {
        if (bookmark != null)
            bookmark.setLabel(label);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark #setPosition(org.eclipse.swt.graphics.Point)
     */
    public void setPosition(Point position) {
        if (bookmark != null)
            bookmark.setPosition(position);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark #setURL(java.lang.String)
     */
    public void setURL(String url) {
        if (bookmark != null)
            bookmark.setURL(url);
    }

    /**
     * Return the JFace bookmark wrapped by this wrapper
     * 
     * @return JFace bookmark
     */
    public com.ibm.rcp.jface.launcher.IBookmark getJfaceBookmark() {
        // Returns the same object as getBookmark.
        return this.bookmark;
    }
}
