package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.IBookmark2;
import com.ibm.rcp.jface.launcher.IBookmarkProvider2;
import com.ibm.rcp.jface.launcher.ILazyLauncherItem;
import com.ibm.rcp.jface.launcher.ISearchableBookmarkProvider;
import com.ibm.rcp.ui.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.IBookmarkProviderListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;

/**
 * Implementation of the IBookmarkProvider interface for a class that implements
 * {@link com.ibm.rcp.jface.launcher.IBookmarkProvider}.
 */
public class BookmarkProviderWrapper implements IBookmarkProvider {

    /**
     * Never reassigned after construction. Every method delegates to it without a null check.
     */
    private com.ibm.rcp.jface.launcher.IBookmarkProvider bookmarkProvider = null;

    /**
     * Package access lets subclasses reach the wrapped provider in order to cast it.
     */
    com.ibm.rcp.jface.launcher.IBookmarkProvider getBookmarkProvider() {
        return bookmarkProvider;
    }

    /**
     * Creates BookmarkProviderWrapper for the
     * {@link com.ibm.rcp.jface.launcher.IBookmarkProvider} object.
     * 
     * @param bookmarkProvider - the object to be wrapped
     */
    BookmarkProviderWrapper(
            com.ibm.rcp.jface.launcher.IBookmarkProvider bookmarkProvider) {
        this.bookmarkProvider = bookmarkProvider;
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#add(IBookmark)
     */
    public void add(IBookmark item) {
        // cast it to a BookmarkWrapper so that it can be used
        if (item instanceof BookmarkWrapper) {
            // Bookmarks not created by these wrappers are silently dropped.
            BookmarkWrapper wrappedBookmark = (BookmarkWrapper) item;
            bookmarkProvider.add(wrappedBookmark.getBookmark());
        }
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider
     * #addBookmarkProviderListener(com.ibm.rcp.ui.launcher.IBookmarkProviderListener)
     */
    public void addBookmarkProviderListener(IBookmarkProviderListener listener) {
        // no implementation
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#createBookmark(int, boolean)
     */
    public IBookmark createBookmark(int type, boolean mustBeDefined) {
        // createBookmarkWrapper never returns null, even if the provider returns null; callers
        // then get a wrapper whose getters return defaults.
        return createBookmarkWrapper(bookmarkProvider
                .createBookmark(type, mustBeDefined));
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#getHomepage()
     */
    public IBookmark getHomepage() {
        // A null homepage from the provider still yields a non-null wrapper around null.
        return createBookmarkWrapper(bookmarkProvider.getHomepage());
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#getStartupFolder()
     */
    public IBookmark getStartupFolder() {
        com.ibm.rcp.jface.launcher.IBookmark startupFolder = bookmarkProvider
                .getStartupFolder();
        // Unlike getHomepage, a missing startup folder is reported as null rather than as an empty
        // wrapper.
        if (startupFolder != null) {
            return createBookmarkWrapper(startupFolder);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#insertAfter(IBookmark, IBookmark)
     */
    public void insertAfter(IBookmark bookmarkToInsert, IBookmark insertAfter) {
        // cast it to a BookmarkWrapper so that it can be used
        if ((bookmarkToInsert instanceof BookmarkWrapper)
                && (insertAfter instanceof BookmarkWrapper)) {
            // Both arguments must be wrappers; if either is not, nothing is inserted.
            BookmarkWrapper wrappedBookmark = (BookmarkWrapper) bookmarkToInsert;
            com.ibm.rcp.jface.launcher.IBookmark jfaceBookmark = wrappedBookmark.getBookmark();
            wrappedBookmark = (BookmarkWrapper) insertAfter;
            com.ibm.rcp.jface.launcher.IBookmark jfaceInsertAfter = wrappedBookmark
                    .getBookmark();

            bookmarkProvider.insertAfter(jfaceBookmark, jfaceInsertAfter);
        }

    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#insertBefore(IBookmark, IBookmark)
     */
    public void insertBefore(IBookmark bookmarkToInsert, IBookmark insertBefore) {
        // cast it to a BookmarkWrapper so that it can be used
        if ((bookmarkToInsert instanceof BookmarkWrapper)
                && (insertBefore instanceof BookmarkWrapper)) {
            // Both arguments must be wrappers; if either is not, nothing is inserted.
            BookmarkWrapper wrappedBookmark = (BookmarkWrapper) bookmarkToInsert;
            com.ibm.rcp.jface.launcher.IBookmark jfaceBookmark = wrappedBookmark.getBookmark();
            wrappedBookmark = (BookmarkWrapper) insertBefore;
            com.ibm.rcp.jface.launcher.IBookmark jfaceInsertBefore = wrappedBookmark
                    .getBookmark();

            bookmarkProvider.insertBefore(jfaceBookmark, jfaceInsertBefore);
        }
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#isDirty(int)
     */
    public boolean isDirty(int folderId) {
        return bookmarkProvider.isDirty(folderId);
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#menuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    public void menuAboutToShow(IMenuManager folderMenuMgr) {
        bookmarkProvider.menuAboutToShow(folderMenuMgr);
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#move(IBookmark, int)
     */
    public void move(IBookmark bookmark, int folderId) {
        // cast it to a BookmarkWrapper so that it can be used
        if (bookmark instanceof BookmarkWrapper) {
            BookmarkWrapper wrappedBookmark = (BookmarkWrapper) bookmark;
            com.ibm.rcp.jface.launcher.IBookmark jfaceBookmark = wrappedBookmark.getBookmark();

            bookmarkProvider.move(jfaceBookmark, folderId);
        }
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#moveAfter(IBookmark, IBookmark)
     */
    public void moveAfter(IBookmark bookmark, IBookmark moveAfter) {
        // cast it to a BookmarkWrapper so that it can be used
        if ((bookmark instanceof BookmarkWrapper) && (moveAfter instanceof BookmarkWrapper)) {
            // Both arguments must be wrappers; if either is not, nothing is moved.
            BookmarkWrapper wrappedBookmark = (BookmarkWrapper) bookmark;
            com.ibm.rcp.jface.launcher.IBookmark jfaceBookmark = wrappedBookmark.getBookmark();
            wrappedBookmark = (BookmarkWrapper) moveAfter;
            com.ibm.rcp.jface.launcher.IBookmark jfaceMoveAfter = wrappedBookmark
                    .getBookmark();

            bookmarkProvider.moveAfter(jfaceBookmark, jfaceMoveAfter);
        }
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#moveBefore(IBookmark, IBookmark)
     */
    public void moveBefore(IBookmark bookmark, IBookmark moveBefore) {
        // cast it to a BookmarkWrapper so that it can be used
        if ((bookmark instanceof BookmarkWrapper) && (moveBefore instanceof BookmarkWrapper)) {
            // Both arguments must be wrappers; if either is not, nothing is moved.
            BookmarkWrapper wrappedBookmark = (BookmarkWrapper) bookmark;
            com.ibm.rcp.jface.launcher.IBookmark jfaceBookmark = wrappedBookmark.getBookmark();
            wrappedBookmark = (BookmarkWrapper) moveBefore;
            com.ibm.rcp.jface.launcher.IBookmark jfaceMoveBefore = wrappedBookmark
                    .getBookmark();
            bookmarkProvider.moveBefore(jfaceBookmark, jfaceMoveBefore);
        }
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#populate(int)
     */
    public List populate(int folderId) {
        // A null list from the provider is passed on as null. Otherwise a new list is built in the
        // same order, and entries that are not JFace bookmarks are dropped.
        List bookmarkProviderList = bookmarkProvider.populate(folderId);
        List bookmarkList = null;
        if (bookmarkProviderList != null) {
            bookmarkList = new ArrayList();
            Iterator it = bookmarkProviderList.iterator();
            while (it.hasNext()) {
                Object nextObj = it.next();
                if (nextObj instanceof com.ibm.rcp.jface.launcher.IBookmark) {
                    IBookmark bookmark = createBookmarkWrapper((com.ibm.rcp.jface.launcher.IBookmark) nextObj);
                    bookmarkList.add(bookmark);
                }
            }
        }
        return bookmarkList;
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#remove(IBookmark)
     */
    public void remove(IBookmark item) {
        // cast it to a BookmarkWrapper so that it can be used
        if (item instanceof BookmarkWrapper) {
            BookmarkWrapper wrappedBookmark = (BookmarkWrapper) item;
            com.ibm.rcp.jface.launcher.IBookmark jfaceBookmark = wrappedBookmark.getBookmark();

            bookmarkProvider.remove(jfaceBookmark);
        }
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider
     * #removeBookmarkProviderListener(com.ibm.rcp.ui.launcher.IBookmarkProviderListener)
     */
    public void removeBookmarkProviderListener(IBookmarkProviderListener listener) {
        // no implementation
    }

    /*
     * (non-Javadoc)
     * @see IBookmarkProvider#setHomepage(IBookmark)
     */
    public void setHomepage(IBookmark homepageItem) {
        // cast it to a BookmarkWrapper so that it can be used
        if (homepageItem instanceof BookmarkWrapper) {
            BookmarkWrapper wrappedBookmark = (BookmarkWrapper) homepageItem;
            com.ibm.rcp.jface.launcher.IBookmark jfaceBookmark = wrappedBookmark.getBookmark();

            bookmarkProvider.setHomepage(jfaceBookmark);
        }
    }

    /**
     * Create a BookmarkWrapper object around the passed in bookmark
     * 
     * @param bookmark
     * @return a BookmarkWrapper around the passed in bookmark
     */
    IBookmark createBookmarkWrapper(com.ibm.rcp.jface.launcher.IBookmark bookmark) {
        BookmarkWrapper bookmarkWrapper = null;

        // Lazy items are checked first so they keep their lazy wrapper. IBookmark2 is checked
        // before plain IBookmark so the richer interface wins. A null bookmark falls through to a
        // plain BookmarkWrapper around null.
        if (bookmark instanceof ILazyLauncherItem) {

            if (bookmark instanceof IBookmark2) {
                bookmarkWrapper = new LazyLauncherItemBookmark2Wrapper((ILazyLauncherItem) bookmark);
            } else if (bookmark instanceof com.ibm.rcp.jface.launcher.IBookmark) {
                bookmarkWrapper = new LazyLauncherItemBookmarkWrapper((ILazyLauncherItem) bookmark);
            }
        } else {
            if (bookmark instanceof IBookmark2) {
                bookmarkWrapper = new Bookmark2Wrapper(bookmark);
            } else {
                bookmarkWrapper = new BookmarkWrapper(bookmark);
            }
        }
        return bookmarkWrapper;
    }

    /**
     * Create a BookmarkProviderWrapper object around the passed in bookmarkProvider
     * 
     * @param bookmarkProvider to wrap
     * @return a BookmarkProviderWrapper around the passed in bookmark provider
     */
    static public IBookmarkProvider createBookmarkProviderWrapper(
            com.ibm.rcp.jface.launcher.IBookmarkProvider bookmarkProvider) {
        BookmarkProviderWrapper bookmarkProviderWrapper = null;

        // IBookmarkProvider2 is checked before ISearchableBookmarkProvider.
        // BookmarkProvider2Wrapper extends SearchableBookmarkProviderWrapper, so it also covers
        // the searchable case. A null provider matches no branch and returns null.
        if (bookmarkProvider instanceof IBookmarkProvider2) {
            bookmarkProviderWrapper = new BookmarkProvider2Wrapper(bookmarkProvider);
        } else if (bookmarkProvider instanceof ISearchableBookmarkProvider) {
            bookmarkProviderWrapper = new SearchableBookmarkProviderWrapper(bookmarkProvider);
        } else if (bookmarkProvider instanceof com.ibm.rcp.jface.launcher.IBookmarkProvider) {
            bookmarkProviderWrapper = new BookmarkProviderWrapper(bookmarkProvider);
        }

        return bookmarkProviderWrapper;
    }

    /**
     * Return the JFace bookmark provider wrapped by this wrapper
     * 
     * @return JFace bookmark provider
     */
    public com.ibm.rcp.jface.launcher.IBookmarkProvider getJfaceBookmarkProvider() {
        // Returns the same object as getBookmarkProvider, but with public access.
        return this.bookmarkProvider;
    }
}
