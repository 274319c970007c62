/*
 * Helper routines for the bookmark dialogs, which treat every tree element as a java.io.File.
 * handleNewFolder asks for a folder name, checks it against the entries already in the target
 * folder, creates the directory and reloads the tree viewer while keeping its expanded nodes.
 * saveWidgetValues and restoreWidgetValues keep the set of expanded folders across sessions by
 * storing them as path strings in dialog settings.
 */
package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.browser.BrowserPlugin;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

class BookmarkDialogHelper {

    static final void handleNewFolder(Shell parent, File selection, File bookmarksLocation,
            final TreeViewer viewer) {
        // With no selection the new folder goes under the bookmarks root; otherwise getValidFolder
        // maps a selected bookmark file to the folder that holds it, so the new folder is always
        // created beside it.
        File folder = (selection == null) ? bookmarksLocation : getValidFolder(selection,
                bookmarksLocation);
        // The anonymous validator below can only read a final local, hence this copy.
        final File folder2 = folder;

        IInputValidator bookmarkNameValidator = new IInputValidator() {
            public String isValid(String newText) {
                // InputDialog treats a null result as valid input; any non-null string keeps OK
                // disabled, and the empty string does so without showing a message.
                if (newText != null && newText.length() > 0 && isValidBookmarkName(newText)) {
                    String[] list = folder2.list();
                    // Exact, case-sensitive comparison against every file and subfolder name in
                    // the target folder.
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].equals(newText)) {
                            return newText
                                    + BrowserPlugin.getResourceString("BookmarkDialogHelper.4");
                        }
                    }
                    return null;
                } else {
                    return "";
                }
            }
        };
        InputDialog iDialog = new InputDialog(parent, BrowserPlugin
                .getResourceString("BookmarkDialogHelper.1"), BrowserPlugin
                .getResourceString("BookmarkDialogHelper.2"), null, bookmarkNameValidator);
        iDialog.open();
        // The value is null when the dialog was cancelled, so nothing is created.
        String result = iDialog.getValue();
        // create the folder
        if (result != null) {
            File newFolder = new File(folder + File.separator + result);
            if (!newFolder.mkdir()) {
                MessageDialog.openError(parent, BrowserPlugin
                        .getResourceString("BookmarkDialogHelper.1"),
                        "Unable to create folder " + newFolder.getPath()); //$NON-NLS-1$
            }
            // setInput rebuilds the whole tree and collapses it, so the expanded elements are
            // captured first and reapplied; this runs even when mkdir failed.
            Object[] elements = viewer.getExpandedElements();
            viewer.setInput(bookmarksLocation);
            viewer.setExpandedElements(elements);
        }
    }

    static final File getValidFolder(File folder, File bookmarksLocation) {
        File f;
        // A null folder maps to the default subfolder of the root, for example
        // root/DEFAULT_FOLDER_ID.
        if (folder == null) {
            f = new File(bookmarksLocation.toString() + File.separator
                    + BookmarkManager.DEFAULT_FOLDER_ID);
        } else if (!folder.isDirectory()) {
            // Any path that is not a directory, including one that does not exist, is replaced by
            // its parent.
            f = folder.getParentFile();
        } else {
            f = folder;
        }
        return f;
    }
    private static final String STORE_EXPANDED_FOLDERS_ID = "StoreExpandedFolders"; //$NON-NLS-1$

    static final void restoreWidgetValues(IDialogSettings settings, TreeViewer viewer) {

        // All expanded paths are stored as one string array under a single key; the array is null
        // if nothing was ever saved.
        String[] folderPaths = settings.getArray(STORE_EXPANDED_FOLDERS_ID);

        if (folderPaths == null) {
            return;
        }
        ArrayList folders = new ArrayList(folderPaths.length);
        for (int i = 0; i < folderPaths.length; i++) {
            File folder = new File(folderPaths[i]);
            // Paths deleted since they were saved are dropped rather than passed to the viewer.
            if (folder.exists()) {
                folders.add(folder);
            }
        }
        if (!folders.isEmpty()) {
            viewer.setExpandedElements(folders.toArray());
        }
    }

    static final void saveWidgetValues(IDialogSettings settings, TreeViewer viewer) {
        Object[] folders = viewer.getExpandedElements();
        String[] folderPaths = new String[folders.length];
        for (int i = 0; i < folders.length; i++) {
            // The cast relies on every expanded element being a File.
            folderPaths[i] = ((File) folders[i]).toString();
        }
        settings.put(STORE_EXPANDED_FOLDERS_ID, folderPaths);
    }

    /**
     * Any non-null name is accepted; handleNewFolder has already rejected empty text.
     */
    static final boolean isValidBookmarkName(String name) {
        if (name != null) {
            return true;
        }
        return false;
    }

}
