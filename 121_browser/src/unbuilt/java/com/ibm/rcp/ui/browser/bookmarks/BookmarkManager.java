/*
 * Singleton that keeps bookmarks as files under the plugin state location, one directory per
 * folder. It creates the root and default folders on first use and opens the folder-selection and
 * manage dialogs on that root. It also turns the directory tree into JFace actions: folders become
 * drop-down actions whose submenus are rebuilt from disk each time they are shown. Choosing a
 * bookmark sends BOOKMARK_SELECTED, with the Bookmark as the new value, to every listener in the
 * shared static list.
 */
package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.browser.BrowserPlugin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates the necessary actions and listeners for browser actions such as Manage Bookmarks, Add
 * Bookmark, and a Dynamic menu to get at the bookmarks.
 */
public class BookmarkManager {

    private static BookmarkManager instance; // singleton
    /**
     * Cached root directory, set on the first getBookmarksLocation call and shared by all callers.
     */
    private static File bookmarksLocation;
    /**
     * Static, so listeners registered through any reference reach the same list.
     */
    private static ListenerList propertyChangeListeners = new ListenerList();
    public static final String BOOKMARKS_CHANGED = "BookmarksChanged"; //$NON-NLS-1$
    public static final String BOOKMARK_SELECTED = "BookmarkSelected"; //$NON-NLS-1$
    /**
     * The default folder name comes from the resource bundle, so its directory name depends on the
     * locale in use when the class is loaded.
     */
    public static final String DEFAULT_FOLDER_ID = BrowserPlugin
            .getResourceString("BookmarkManager.2"); //$NON-NLS-1$

    private static final String ICONSLOC = "icons";

    private BookmarkManager() {
        // no outside instantiation
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static final synchronized BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    public void bookmarkThisPage(Shell shell, Bookmark bookmark) {
        BookmarkFolderSelectionDialog bmfsd = new BookmarkFolderSelectionDialog(shell,
                getBookmarksLocation(), bookmark);
        bmfsd.open();
    }

    public void manageBookmarks(Shell shell) {
        ManageBookmarksDialog mbd = new ManageBookmarksDialog(shell, getBookmarksLocation());
        mbd.open();
    }

    /**
     * Returns null when the folder is empty or cannot be listed. Otherwise the array has one slot
     * per child, and slots for files that createFromFile rejects stay null. For example, three
     * children with one unreadable bookmark give an array of three with one null, so callers must
     * skip null entries.
     */
    public IAction[] getBookmarkActions(File root) {
        if (root == null) {
            root = getBookmarksLocation();
        }
        File[] children = root.listFiles();
        IAction[] actions = null;
        if (children != null && children.length > 0) {
            actions = new Action[children.length];
            for (int i = 0; i < children.length; i++) {
                File ch = children[i];
                Bookmark b = (ch.isDirectory()) ? null : Bookmark.createFromFile(ch);
                //only display valid bookmarks or folders
                if ((b != null) || (ch.isDirectory())) {
                    actions[i] = new BookmarkAction(this, b, ch);
                }
            }
        }
        return actions;
    }

    /**
     * The first call resolves state/bookmarks and its default subfolder and creates each if
     * absent. The root is made first because mkdir creates only one level.
     */
    private File getBookmarksLocation() {
        if (bookmarksLocation == null) {
            IPath path = BrowserPlugin.getDefault().getStateLocation().append("/bookmarks"); //$NON-NLS-1$
            IPath defaultPath = path.append(DEFAULT_FOLDER_ID);
            File defaultLocation = defaultPath.toFile();
            bookmarksLocation = path.toFile();
            if (!bookmarksLocation.exists()) {
                try {
                    bookmarksLocation.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!defaultLocation.exists()) {
                try {
                    defaultLocation.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bookmarksLocation;
    }

    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.add(listener);
        }
    }

    public void removeFolderPropertyChangeListener(IPropertyChangeListener listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.remove(listener);
        }
    }

    /**
     * Dispatches to a snapshot array from getListeners, one listener at a time in array order.
     * BookmarkAction.run uses this to announce a selection.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (propertyChangeListeners != null) {
            Object[] listeners = propertyChangeListeners.getListeners();

            for (int i = 0; i < listeners.length; i++) {
                ((IPropertyChangeListener) listeners[i]).propertyChange(event);
            }
        }
    }

    /**
     * Resolves the bundle root entry to a real install URL and appends "icons". Callers add
     * "/bookmark.gif" or "/bookmarkFolder.gif". Returns null if resolution throws.
     */
    static String getIconPath() {
        URL installURL = null;
        try {
            URL url = BrowserPlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
            installURL = Platform.resolve(url);
        } catch (IOException ioe) {
            return null;
        }
        String result = installURL.toExternalForm();
        return result + ICONSLOC;
    }

    /**
     * On a malformed path the trace is printed and a null URL is handed to createFromURL.
     */
    static ImageDescriptor createImageDescriptor(String aPath) {
        URL url = null;
        try {
            url = new URL(aPath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return ImageDescriptor.createFromURL(url);
    }

    /**
     * One action per child file or folder; bookmark is null for folders.
     */
    private static class BookmarkAction extends Action {
        private Bookmark bookmark;
        private File file;
        private String url;
        private ImageDescriptor imageDescriptor;
        final BookmarkManager owner;

        public BookmarkAction(final BookmarkManager owner, Bookmark bookmark, File file) {
            this.owner = owner;
            this.file = file;
            this.bookmark = bookmark;
            // The icon is chosen once, when the action is built, from whether the file is a
            // directory.
            if (file.isDirectory()) {
                imageDescriptor = BookmarkManager.createImageDescriptor(BookmarkManager
                        .getIconPath()
                        + "/bookmarkFolder.gif"); //$NON-NLS-1$
            } else {
                imageDescriptor = BookmarkManager.createImageDescriptor(BookmarkManager
                        .getIconPath()
                        + "/bookmark.gif"); //$NON-NLS-1$
            }
        }

        public ImageDescriptor getImageDescriptor() {
            return imageDescriptor;
        }

        /**
         * Disabled and hover states reuse the same descriptor.
         */
        public ImageDescriptor getDisabledImageDescriptor() {
            return getImageDescriptor();
        }

        public ImageDescriptor getHoverImageDescriptor() {
            return getImageDescriptor();
        }

        /**
         * Only folders get a menu creator, which turns them into cascading entries.
         */
        public org.eclipse.jface.action.IMenuCreator getMenuCreator() {
            if (file.isDirectory())
                return new BookmarkFolderMenuCreator(file);
            else
                return null;
        }

        /**
         * Drop-down style for folders makes the contribution item ask getMenuCreator for a
         * submenu.
         */
        public int getStyle() {
            if (file.isDirectory())
                return AS_DROP_DOWN_MENU;
            else
                return AS_PUSH_BUTTON;
        }

        public String getText() {
            if (file.isDirectory()) {
                return file.getName();
            } else {
                // bookmark is non-null here, because getBookmarkActions builds file actions only
                // for parsed bookmarks.
                return bookmark.getTitle();
            }
        }

        public void run() {
            // The action is the event source and the bookmark is the new value. Listeners receive
            // it synchronously on this thread.
            owner.propertyChange(new PropertyChangeEvent(this,
                    BookmarkManager.BOOKMARK_SELECTED, null, bookmark));
        }

        /**
         * Inner, non-static class so it can reach the enclosing action's owner.
         */
        private class BookmarkFolderMenuCreator implements IMenuCreator {

            private Menu menu;
            private File file;

            public BookmarkFolderMenuCreator(File file) {
                this.file = file;
            }

            /*
             * (non-Javadoc)
             * 
             * @see IMenuCreator#dispose()
             */
            public void dispose() {
                if (menu != null) {
                    menu.dispose();
                    menu = null;
                }
            }

            /*
             * (non-Javadoc)
             * 
             * @see IMenuCreator#getMenu(Control)
             */
            public Menu getMenu(Control parent) {
                // Only cascading use inside a parent menu is supported; a Control parent gets no
                // menu.
                return null;
            }

            /*
             * (non-Javadoc)
             * 
             * @see IMenuCreator#getMenu(Menu)
             */
            public Menu getMenu(Menu parent) {
                // The previous submenu is thrown away so each opening reflects the folder's
                // current contents on disk.
                if (menu != null) {
                    menu.dispose();
                }
                menu = new Menu(parent);
                // Subfolders yield further drop-down actions, so nested menus are built lazily,
                // one level per opening.
                IAction[] actions = owner.getBookmarkActions(file);
                // An empty or unlistable folder yields no submenu.
                if (actions == null) {
                    menu.dispose();
                    menu = null;
                    return null;
                }
                ActionContributionItem contributionItem;
                for (int i = 0; i < actions.length; i++) {
                    // Null slots stand for files that could not be read as bookmarks.
                    if (actions[i] == null) {
                        continue;
                    }
                    contributionItem = new ActionContributionItem(actions[i]);
                    // Index 0 inserts each item at the top, so entries appear in reverse of
                    // listFiles order: children A, B, C show as C, B, A.
                    contributionItem.fill(menu, 0);
                }
                return menu;
            }
        }
    }
}
