package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.IBookmarkProvider2;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Implementation of the {@link IBookmarkProvider2} interface for a class that implements
 * {@link IBookmarkProvider}.
 */
public class BookmarkProvider2Wrapper extends SearchableBookmarkProviderWrapper implements
        IBookmarkProvider2 {

    /**
     * Creates BookmarkProvider2Wrapper for the {@link IBookmarkProvider} object.
     * 
     * @param bookmarkProvider - the object to be wrapped
     */
    BookmarkProvider2Wrapper(
            IBookmarkProvider bookmarkProvider) {
        super(bookmarkProvider);
    }

    /**
     * The cast assumes a JFace IBookmarkProvider2, which createBookmarkProviderWrapper guarantees
     * when choosing this class.
     */
    com.ibm.rcp.jface.launcher.IBookmarkProvider2 getBookmarkProvider2() {
        return (com.ibm.rcp.jface.launcher.IBookmarkProvider2) getBookmarkProvider();
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider2
     * #insert(com.ibm.rcp.ui.launcher.IBookmark, org.eclipse.swt.dnd.DropTargetEvent, int)
     */
    public void insert(IBookmark bookmarkToInsert, DropTargetEvent event, int location) {
        // Bookmarks not created by these wrappers are silently ignored. Only the JFace bookmark
        // inside the wrapper is passed on.
        if (bookmarkToInsert instanceof BookmarkWrapper) {
            BookmarkWrapper wrapper = (BookmarkWrapper) bookmarkToInsert;
            com.ibm.rcp.jface.launcher.IBookmark jfaceBookmark = wrapper.getBookmark();

            getBookmarkProvider2().insert(jfaceBookmark, event, location);
        }
    }
}
