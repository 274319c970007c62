package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.internal.browser.BrowserNLS;
import com.ibm.rcp.ui.internal.browser.BrowserUtil;
import com.ibm.rcp.ui.internal.browser.Logging;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * The BookmarkManager provides access to the bookmarks that are available.  In addition
 * it also provides access to the IActions that compose the menus for the bookmarks, and
 * notifies registered property change listeners when bookmarks change or are selected.
 */
public class BookmarkManager {

    /**
     * Package and class names are passed to every log call from this class.
     */
    private static final String _packageName = BookmarkManager.class.getPackage().getName();

    private static final String _clazzName = BookmarkManager.class.getName();

    /**
     * Created on first use inside the synchronized getInstance, so all callers share one manager.
     */
    private static BookmarkManager instance = null;

    /**
     * Cached after the first lookup; every later call returns the same File, even if the folder
     * was removed on disk since.
     */
    private static File bookmarksLocation = null;

    /**
     * Static, so all listeners are shared no matter which reference to the manager registered
     * them.
     */
    private static ListenerList propertyChangeListeners = new ListenerList();

    /**
     * Event "id" that is indicates that the bookmarks have changed.
     */
    public static final String BOOKMARKS_CHANGED = "BookmarksChanged"; //$NON-NLS-1$

    /**
     * Event "id" that is used to indicate that a bookmark has been pressed
     * from the menu.  When the bookmark was pressed from the ManageBookmarks dialog
     * then no event is fired as the navigation doesnt occur then.
     */
    public static final String BOOKMARK_SELECTED = "BookmarkSelected"; //$NON-NLS-1$

    /**
     * This is the default bookmark folder.  It is created inside the
     * bookmarks location when that location is first looked up.
     */
    public static final String DEFAULT_FOLDER_ID = BrowserNLS.bookmarkManager_2;

    /**
     * Folder holding the icons
     */
    private static final String ICONSLOC = "icons"; //$NON-NLS-1$

    /**
     * Singleton
     */
    private BookmarkManager() {
    }

    /**
     * Use this method to get an instance to the Bookmark Manager so that
     * you are able to have access to the appropriate Actions/IActions
     * for the bookmark actions.
     *
     * @return a singleton instance of the BookmarkManager
     */
    public static final synchronized BookmarkManager getInstance() {
        // The method is synchronized so that concurrent first calls cannot build two managers.
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    /**
     * Use this method to bookmark the given web page.
     * A dialog lets the user pick the folder in which
     * the bookmark will be stored.
     */
    public void bookmarkThisPage(Shell shell, Bookmark bookmark) {
        BookmarkFolderSelectionDialog bpdialog = new BookmarkFolderSelectionDialog(shell, getBookmarksLocation(), bookmark);
        bpdialog.open();
    }

    /**
     * Use this method to bring up the manage bookmark dialog.
     * this is a utility dialog to work with the bookmark folders/bookmarks
     */
    public void manageBookmarks(Shell shell) {
        ManageBookmarksDialog mbdialog = new ManageBookmarksDialog(shell, getBookmarksLocation());
        mbdialog.open();
    }

    /**
     * Use this method to get the IActions that will be appended to the
     * menu.  This will add the appropriate sub-menus in case there are folders
     * as well as make sure any of the properties are notified if different
     * portions of the menu is selected.
     * passing in a null file will be the same as saying do "bookmarksLocation"
     *
     */
    public IAction[] getBookmarkActions(File file) {

        // A null file lists the bookmarks root; otherwise the direct children of the given folder.
        // The order follows listFiles, which does not guarantee any order.
        File nodes[] = (file == null ? getBookmarksLocation() : file).listFiles();

        if (nodes == null || nodes.length <= 0) {
            return new IAction[0];
        }

        // A file that is neither a folder nor a readable bookmark is skipped, so the returned
        // array holds no null elements.
        Action[] actions = new Action[nodes.length];
        int count = 0;
        for (int i = 0; i < nodes.length; i++) {
            File entry = nodes[i];
            // Folders carry no Bookmark; a null result for a plain file means it could not be read
            // as a bookmark.
            Bookmark bookmark = entry.isDirectory() ? null : Bookmark.createFromFile(entry);
            if (bookmark != null || entry.isDirectory()) {
                actions[count++] = new BookmarkAction(bookmark, entry);
            }
        }

        return Arrays.copyOf(actions, count);
    }

    /**
     * Get the bookmarks directory.
     * If the directory or the default folder inside it does not exist then it will be created.
     *
     * @return the bookmarks directory
     */
    private File getBookmarksLocation() {

        // The path is built and the folders are created only on the first call.
        if (bookmarksLocation == null) {

            IPath bookmarksPath = Platform.getStateLocation(BrowserUtil.getBundle()).append("/bookmarks"); //$NON-NLS-1$
            // The default folder is named by a localized string, so its name on disk depends on
            // the locale at the first lookup.
            IPath defaultBookmark = bookmarksPath.append(DEFAULT_FOLDER_ID);

            bookmarksLocation = bookmarksPath.toFile();
            // File.mkdir reports failure by returning false rather than throwing. The catch only
            // sees runtime errors, and either way the lookup continues.
            if (!bookmarksLocation.exists()) {
                try {
                    bookmarksLocation.mkdir();
                } catch (Exception e) {

                    Logging.logp(Level.SEVERE, _packageName, _clazzName, "getBookmarksLocation", "", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }

            // This runs after the root is created because mkdir does not create missing parent
            // folders.
            File defaultLoc = defaultBookmark.toFile();
            if (!defaultLoc.exists()) {
                try {
                    defaultLoc.mkdir();
                } catch (Exception e) {

                    Logging.logp(Level.SEVERE, _packageName, _clazzName, "getBookmarksLocation", "", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        return bookmarksLocation;
    }

    /**
     * Listeners are held in an Eclipse ListenerList, which ignores a listener that is already
     * registered.
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.add(listener);
        }
    }

    /**
     * This removes from the same shared list that addPropertyChangeListener fills.
     */
    public void removeFolderPropertyChangeListener(IPropertyChangeListener listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.remove(listener);
        }
    }

    /**
     * getListeners returns a snapshot, so a listener may add or remove listeners during dispatch
     * without changing this round. Delivery runs on the caller's thread.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (propertyChangeListeners != null) {
            Object listeners[] = propertyChangeListeners.getListeners();
            for (int i = 0; i < listeners.length; i++) {
                ((IPropertyChangeListener) listeners[i]).propertyChange(event);
            }
        }

    }

    /**
     * One menu entry: a folder becomes a drop-down with a submenu, and a bookmark becomes a push
     * button. bookmark is null for folders.
     */
    private class BookmarkAction extends Action {

        private Bookmark bookmark;

        private File file;

        private ImageDescriptor imageDescriptor;

        public BookmarkAction(Bookmark bookmark, File file) {
            this.file = file;
            this.bookmark = bookmark;
            // The tb_21 icons are used under the SWTEX style and the tb_16 icons otherwise.
            if (file.isDirectory()) {
                if (BrowserUtil.isSWTEXStyle()) {
                    imageDescriptor = createImageDescriptor(getIconPath() + "/tb_21_bookmarkFolder_n.png"); //$NON-NLS-1$
                } else {
                    imageDescriptor = createImageDescriptor(getIconPath() + "/tb_16_bookmarkFolder_n.png"); //$NON-NLS-1$
                }
            } else {
                if (BrowserUtil.isSWTEXStyle()) {
                    imageDescriptor = createImageDescriptor(getIconPath() + "/tb_21_bookmark_n.png"); //$NON-NLS-1$
                } else {
                    imageDescriptor = createImageDescriptor(getIconPath() + "/tb_16_bookmark_n.png"); //$NON-NLS-1$
                }
            }
        }

        public ImageDescriptor getImageDescriptor() {
            return imageDescriptor;
        }

        /**
         * Disabled and hover states reuse the normal icon.
         */
        public ImageDescriptor getDisabledImageDescriptor() {
            return getImageDescriptor();
        }

        public ImageDescriptor getHoverImageDescriptor() {
            return getImageDescriptor();
        }

        public IMenuCreator getMenuCreator() {
            // Only folders get a submenu. A new creator is built on each call.
            if (file.isDirectory()) {
                return new BookmarkFolderMenuCreator(file);
            }
            return null;
        }

        public int getStyle() {
            if (file.isDirectory()) {
                return Action.AS_DROP_DOWN_MENU;
            }

            return Action.AS_PUSH_BUTTON;
        }

        public String getText() {
            if (file.isDirectory()) {
                return file.getName();
            }

            // For a plain file, bookmark is non-null because getBookmarkActions builds an action
            // only after parsing succeeds.
            return bookmark.getTitle();
        }

        public void run() {
            // The event source is this action and the new value is the bookmark; for a folder
            // entry the new value is null.
            propertyChange(new PropertyChangeEvent(this, BookmarkManager.BOOKMARK_SELECTED, null, bookmark));
        }

        private class BookmarkFolderMenuCreator implements IMenuCreator {

            private Menu menu;

            private File file;

            public BookmarkFolderMenuCreator(File file) {
                this.file = file;
            }

            public void dispose() {
                if (menu != null) {
                    menu.dispose();
                    menu = null;
                }
            }

            public Menu getMenu(Control parent) {
                // Only the submenu form is supported; null means no menu is attached to a control.
                return null;
            }

            public Menu getMenu(Menu parent) {
                // The folder is re-read from disk each time its submenu opens, so changes show
                // without rebuilding the parent menu.
                dispose();
                menu = new Menu(parent);
                IAction[] actions = getBookmarkActions(file);

                // An empty folder returns null, so no submenu is shown.
                if (actions == null || actions.length == 0) {
                    dispose();
                    return null;
                }

                for (int i = 0; i < actions.length; i++) {
                    // Index 0 inserts each item at the top, so the menu shows the actions in
                    // reverse array order.
                    new ActionContributionItem(actions[i]).fill(menu, 0);
                }
                return menu;
            }
        }
    }

    /**
     * Get the URL of the icons folder
     *
     * @return the icons folder URL, or null if the bundle entry cannot be resolved
     */
    static String getIconPath() {

        URL url = null;
        try {
            // This resolves the bundle root to a URL; the entry "/" yields a URL ending in a
            // slash.
            url = FileLocator.resolve(BrowserUtil.getBundle().getEntry("/")); //$NON-NLS-1$
        } catch (IOException ex) {
            Logging.logp(Level.FINEST, _packageName, _clazzName, "getIconPath", "", ex); //$NON-NLS-1$ //$NON-NLS-2$
            // On failure this returns null, and callers concatenate it into the icon path string.
            return null;
        }

        String path = url.toExternalForm();
        // For example, "file:/x/plugin/" becomes "file:/x/plugin/icons"; callers then append
        // "/tb_16_bookmark_n.png".
        path += ICONSLOC;
        return path;
    }

    /**
     * Create an ImageDescriptor from a URL string
     *
     * @param filename
     */
    static ImageDescriptor createImageDescriptor(String filename) {

        URL url = null;
        try {
            // When parsing fails, url stays null; JFace's createFromURL then returns the
            // missing-image descriptor instead of throwing.
            url = new URL(filename);
        } catch (MalformedURLException ex) {
            Logging.logp(Level.FINEST, _packageName, _clazzName, "createImageDescriptor", "", ex); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return ImageDescriptor.createFromURL(url);
    }
}
