package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.IBookmark2;

/**
 * Implementation of the {@link IBookmark2} interface for a class that implements
 * {@link com.ibm.rcp.jface.launcher.IBookmark2}.
 */
public class Bookmark2Wrapper extends BookmarkWrapper implements IBookmark2 {

    /**
     * Creates a Bookmark2Wrapper for the {@link com.ibm.rcp.jface.launcher.IBookmark} object.
     * 
     * @param jfaceBookmark - the object to be wrapped
     */
    public Bookmark2Wrapper(IBookmark jfaceBookmark) {
        super(jfaceBookmark);
    }

    /**
     * The cast assumes the wrapped bookmark implements the JFace IBookmark2. createBookmarkWrapper
     * only builds this class for such bookmarks; any other would raise ClassCastException.
     */
    private com.ibm.rcp.jface.launcher.IBookmark2 getBookmark2() {
        return (com.ibm.rcp.jface.launcher.IBookmark2) getBookmark();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark2#getTransferDataTypes()
     */
    public int[] getTransferDataTypes() {
        return getBookmark2().getTransferDataTypes();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.ui.launcher.IBookmark2#isDropTarget()
     */
    public boolean isDropTarget() {
        return getBookmark2().isDropTarget();
    }
}
