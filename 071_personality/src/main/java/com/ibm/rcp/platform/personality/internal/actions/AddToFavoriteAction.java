/*
 * Creates a bookmark from a label and URI that were stored as data on the menu holding the clicked
 * item, as long as a bookmark provider exists and the action is enabled.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.ui.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.LauncherManager;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Adds the CAI URL to the bookmark.
 */
public class AddToFavoriteAction extends Action {
    
    private static final int CREATE_BOOKMARK_PARENT_FOLDER_ID = -0x100;

    /**
     * {@inheritDoc}
     */
    public void runWithEvent(Event event) {
        IBookmarkProvider bookmarkProvider = LauncherManager.getInstance().getBookmarkProvider();
        // Without a bookmark provider there is nowhere to store the bookmark, so the click is
        // silently ignored.
        if (bookmarkProvider == null) {
            return;
        }
        
        if (isEnabled()) {
            // Read the label and the URI from the parent menu of the menu item
            String label = null;
            String uri = null;
            
            // Only menu item events carry the data; for any other widget, uri stays null and no
            // bookmark is made.
            if (event.widget instanceof MenuItem) {
                Menu menu = ((MenuItem)event.widget).getParent();
                Object obj_label = menu.getData("LABEL");
                // Data that is not a String counts as missing.
                label = obj_label instanceof String ? (String)obj_label : null;
                Object obj_uri = menu.getData("URI");
                uri = obj_uri instanceof String ? (String)obj_uri : null;
            }

            // Only the URI is required, so a missing label still produces a bookmark, with a null
            // label.
            if (uri != null) {
                IBookmark bookmark = bookmarkProvider.createBookmark(CREATE_BOOKMARK_PARENT_FOLDER_ID, false);
                bookmark.setLabel(label);
                bookmark.setURL(uri);
                bookmarkProvider.add(bookmark);
            }
        }
    }

}
