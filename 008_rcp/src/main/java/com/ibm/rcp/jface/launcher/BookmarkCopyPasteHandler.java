package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.events.IBookmarkCopyPasteListener;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import java.text.MessageFormat;
import java.util.logging.Logger;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Use this class to auto-magically handle Launcher copy and paste bookmark
 * functionality. You need to call
 * <code>SMenu.addBookmarkCopyPasteListener(new BookmarkCopyPasteHandler(menu))</code>
 * to enable this feature. [Where "menu" is the SMenu under consideration].
 * 
 * This class is deprecated; constructing it logs a deprecation warning.
 */
public class BookmarkCopyPasteHandler implements IBookmarkCopyPasteListener {
    private SMenu sMenu;

    private static final String CLAZZ_NAME = BookmarkCopyPasteHandler.class.getName();
    private static final String PKG = BookmarkCopyPasteHandler.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);

    /**
     * Constructor
     * 
     * @param sMenu
     *            the SWT menu hosting the bookmark items to be copied/pasted
     */
    public BookmarkCopyPasteHandler(SMenu sMenu) {
        this.sMenu = sMenu;
        logger.warning(MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME));
    }

    /**
     * Copies the bookmark data (focused item)
     * 
     * @param event
     *            the key event
     */
    public void copyData(KeyEvent event) {
    	// Check input
    	if ((event == null) || (event.widget == null)) {
    		return;
    	}
    	
    	// Get the current selection
        int focusIndex = ((SMenu) event.widget).getSelectionIndex();
        if(focusIndex == -1) {
            return;
        }
        SMenuItem item = sMenu.getItem(focusIndex);
        if ((item == null) || (item.isDisposed())) {
            return;
        }
        // Get associated data
        Object data = item.getData(LauncherContributionItem.ITEM_DATA_KEY);
        if (data == null) {
            return;
        }
        LauncherContributionItem lci = null;
        SMenuManager mm = null;
        // Item data must be a launcher item or a submenu manager; anything else ends the copy with
        // no effect. If both types match, the launcher item wins.
        if (data instanceof LauncherContributionItem) {
            lci = (LauncherContributionItem) data;
        }
        if (data instanceof SMenuManager) {
            mm = (SMenuManager) data;
        }
        if (lci == null && mm == null) {
            return;
        }
        // Copy...
        IContributionItem ci;
        ci = (lci != null) ? lci : mm;
        new CopyLauncherAction(ci).run();
    }

    /**
     * Pastes the bookmark data
     * 
     * @param event
     *            the key event
     */
    public void pasteData(KeyEvent event) {
    	// Check input
    	if ((event == null) || (event.widget == null)) {
    		return;
    	}
    	// Get the focused item
    	SMenuItem item;
        int focusIndex = ((SMenu) event.widget).getSelectionIndex();
        if(focusIndex != -1) {
        	item = sMenu.getItem(focusIndex);
        }
        // ...but when there is no item selected (empty menu or empty non-root
        // submenu), then paste data to the parent item of the current menu
        else {
            item = ((SMenu) event.widget).getParentItem();
        }
        if ((item == null) || (item.isDisposed())) {
            return;
        }
        // Get associated data
        Object data = item.getData(LauncherContributionItem.ITEM_DATA_KEY);
        if (data == null) {
        	return;
        }
        LauncherContributionItem lci = null;
        SMenuManager mm = null;
        if (data instanceof LauncherContributionItem) {
            lci = (LauncherContributionItem) data;
        }
        if (data instanceof SMenuManager) {
            mm = (SMenuManager) data;
        }
        if (lci == null && mm == null) {
        	return;
        }
        // Paste...
        IContributionItem ci = (lci != null) ? lci : mm;
        if (ci != null) {
        	// A clipboard is created for each paste and disposed in finally, even if reading or
        	// pasting throws. Errors are printed, not rethrown.
        	Clipboard cb = new Clipboard(Display.getDefault());
        	try {
        		// Try our format first
                Object clipboardContent = cb.getContents(LauncherContributionItemTransfer.getInstance());
                // If it failed, then try URL transfer
                if (clipboardContent == null) {
                    clipboardContent = cb.getContents(URLTransfer.getInstance());
                }
                
                PasteLauncherAction.pasteContent(clipboardContent, ci, 4);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				cb.dispose();
			}
        }
    }
}
