package com.ibm.rcp.ui.browser.bookmarks;

import com.ibm.rcp.ui.internal.browser.BrowserNLS;
import com.ibm.rcp.ui.internal.browser.BrowserUtil;
import com.ibm.rcp.ui.internal.browser.Logging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper for bookmark dialogs
 * 
 * 
 */
class BookmarkDialogHelper
{
	private static final String _packageName = BookmarkDialogHelper.class.getPackage().getName();
	private static final String _clazzName   = BookmarkDialogHelper.class.getName();

	/**
	 * Used with ISettings
	 */
	private static final String STORE_EXPANDED_FOLDERS_ID       = "StoreExpandedFolders"; //$NON-NLS-1$

	/**
	 * One settings object is shared by all bookmark dialogs. Each dialog keeps its values in its
	 * own section.
	 */
	private static DialogSettings _dialogSettings = new DialogSettings("Browser");
	private static String _dialogSettingsFile;

	// Place this activity in the static block so it is started only once
    static {
		/*
		 * Make directory for state data if it does not exist.
		 */
		IPath location  = Platform.getStateLocation(BrowserUtil.getBundle());
		// The state folder must exist before the settings file can be created inside it.
		File dataLocaltion = location.toFile();
		if (!dataLocaltion.exists()) {
			try {
				dataLocaltion.mkdir();
			} catch (Exception e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName, "static init", "", e);
			}
		}
		
		_dialogSettingsFile = new StringBuilder(location.toFile().getPath())
		        .append("/").append("dialog_settings.xml").toString();
		File file = new File(_dialogSettingsFile);
		// An empty settings file is created on first run so the load below reads an existing file.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Logging.logp(Level.SEVERE, _packageName, _clazzName, "static init", "", e);
			}
		}
		try {
			_dialogSettings.load(_dialogSettingsFile);
		} catch (IOException e) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "static init", "", e);
		}
	}

    /**
     * Return IDialogSettings for bookmark dialogs
     * 
     * @return IDialogSettings The dialog settings object for bookmark dialogs
     */
    public static IDialogSettings getDialogSettings() {
        return _dialogSettings;
    }

	/**
	 * Handle new folder event
	 * 
	 * @param shell The shell
	 * @param selectedFile The selected file
	 * @param bookmarkRoot The book mark root
	 * @param viewer The tree viewer
	 */
	static final void handleNewFolder(final Shell shell,
			                          final File selectedFile,
			                          final File bookmarkRoot,
			                          final TreeViewer viewer)
	{
		final File folder;
	    // With no selection the new folder goes in the root. A selected bookmark file is replaced
	    // by its parent folder.
	    folder = (selectedFile == null) ? bookmarkRoot : getValidFolder(selectedFile, bookmarkRoot);
		// Prompt for folder name
		InputDialog dialog = new InputDialog(shell, BrowserNLS.bookmarkDialogHelper_1, 
				                             BrowserNLS.bookmarkDialogHelper_2, null, 
				                             new IInputValidator() {
			
			public String isValid(String newText) {
				// "" is non-null, so the dialog treats the input as invalid but shows no message
				// text.
				if ( (newText == null ) || (newText.length() <= 0)) {
					return "";
				}
				// isValidBookmarkName is false when a bookmark in this folder has this title.
				// Otherwise any entry with the exact same file name is reported using
				// manageBookmarksDialog_4.
				if (isValidBookmarkName(newText, folder)) {
					String[] children = folder.list();
					for (int i = 0; i < children.length; i++) {
						String child = children[i];
					    if (child.equals(newText)) {
					    	return new StringBuilder(newText)
					        .append(BrowserNLS.manageBookmarksDialog_4).toString();
					    }
					}
				} else {
					return "";
				}
				return null;
			}
		});
		dialog.open();
		// Null means the dialog was cancelled, and nothing is created.
		String folderName = dialog.getValue();
		if (folderName != null) {
			// Create folder using given name
			File newFolder = new File(folder+File.separator+folderName);
			if (!newFolder.mkdir()) {
				MessageDialog.openError(shell, BrowserNLS.bookmarkDialogHelper_1,
						"Unable to create folder " + newFolder.getPath()); //$NON-NLS-1$
			}
			// Keep existing tree selections expanded state
			Object[] selection = viewer.getExpandedElements();
			viewer.setInput(bookmarkRoot);
			viewer.setExpandedElements(selection);
		}
	}

	/**
	 * Derive a valid folder
	 * 
	 * @param selectedFile The seleceted file
	 * @param bookmarkRoot The bookmark root
	 * 
	 * @return File the valid folder
	 */
	static final File getValidFolder(final File selectedFile,
			                         final File bookmarkRoot)
	{
		File folder = selectedFile;
	    // A null selection maps to DEFAULT_FOLDER_ID under the root. A non-directory maps to its
	    // parent.
	    if (folder == null) {
	    	folder = new File(new StringBuilder(bookmarkRoot.toString()).append(File.separator)
	                          .append(BookmarkManager.DEFAULT_FOLDER_ID).toString());
	    } else {
			if (!folder.isDirectory()) {
				folder = folder.getParentFile();
			}
		}
	    return folder;
	}

	/**
	 * Restore dialog state
	 * 
	 * @param dialogSettings The dialog settings
	 * @param viewer The tree viewer
	 */
	static final void restoreWidgetValues(final IDialogSettings dialogSettings,
			                              final TreeViewer viewer)
	{
		String[] storeExpandedFolders = dialogSettings.getArray(STORE_EXPANDED_FOLDERS_ID);
		if (storeExpandedFolders == null) {
			return;
		}
		ArrayList expandedFolders = new ArrayList(storeExpandedFolders.length);
		for (int i = 0; i < storeExpandedFolders.length; i++) {
			File folder = new File(storeExpandedFolders[i]);
			// Folders deleted since the last save are dropped so the viewer only gets existing
			// elements.
			if (folder.exists()) {
				expandedFolders.add(folder);
			}
		}
		if (!expandedFolders.isEmpty()) {
			viewer.setExpandedElements(expandedFolders.toArray());
		}
	}

	/**
	 * Save dialog state
	 * 
	 * @param dialogSettings The dialog settings
	 * @param viewer The tree viewer
	 */
	static final void saveWidgetValues(final IDialogSettings dialogSettings,
			                           final TreeViewer viewer)
	{
		// Record expanded folders
		Object[] expandedElements = viewer.getExpandedElements();
		String[] storeExpandedFolders = new String[expandedElements.length];
		for (int i = 0; i < expandedElements.length; i++) {
			// Every expanded element is a File from BookmarkContentProvider. The paths are stored
			// as strings and rebuilt into Files by restoreWidgetValues.
			storeExpandedFolders[i] = ((File) expandedElements[i]).toString();
		}
		dialogSettings.put(STORE_EXPANDED_FOLDERS_ID, storeExpandedFolders);
		try {
			// The whole shared settings object is saved, so every dialog's section goes to the
			// same file.
			_dialogSettings.save(_dialogSettingsFile);
		} catch (IOException e) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, "saveWidgetValues", "", e);
		}
	}

	/**
	 * Check for valid bookmark name
	 * 
	 * @param name The name
	 * @param folder The folder
	 * 
	 * @return boolean A boolean value which is true if passed value is valid, false otherwise
	 */
	static final boolean isValidBookmarkName(final String name,
			                                 final File   folder)
	{
		// returnVal becomes true on a title match and is negated on return. True therefore means
		// no bookmark file here has this name. Directories are skipped and every other file is
		// parsed as a bookmark. An empty folder gives true.
		boolean returnVal = false;
		int len = 0, i = 0;

		File []files = folder.listFiles();
		len = files.length;
		if (len > 0){
			Bookmark bkmk = null;
			File aFile = new File("");	
			for (i = 0; i < len; i++){
				aFile = files[i];
				if (!aFile.isDirectory()){
					bkmk = Bookmark.createFromFile(aFile);
					if (bkmk.getTitle().equals(name)){
						returnVal = true;
						break;
					}
				}
			}
		}
		return (!returnVal);
	}
}
