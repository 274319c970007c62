/*
 * Handles copy and paste key events on a launcher menu. Both methods take the selection index from
 * the event's widget, which they cast to SMenu, but fetch the item from the menu given to the
 * constructor. They then read the item's ITEM_DATA_KEY data, which must be a
 * LauncherContributionItem or an SMenuManager. Copy runs a CopyLauncherAction on that item. Paste
 * reads the clipboard and passes its content to PasteLauncherAction.pasteContent.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.events.IBookmarkCopyPasteListener;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;

public class BookmarkCopyPasteHandler implements IBookmarkCopyPasteListener
{

    /**
     * Menu whose items are looked up using the selection index of the key event's widget.
     */
    private SMenu sMenu;

    public BookmarkCopyPasteHandler(SMenu _sMenu)
    {
        sMenu = _sMenu;
    }

    public void copyData(KeyEvent event)
    {
        if (event != null && event.widget != null)
        {
            // Copy needs a selected item; an index of -1 leaves the method without doing anything.
            int index = ((SMenu) event.widget).getSelectionIndex();
            if (index == -1) // there is no item selected
            {
                // Can't copy if there isn't an item selected.
            }
            else
            {
                SMenuItem sItem = sMenu.getItem(index);
                if ((sItem != null) && !sItem.isDisposed())
                {
                    Object itemData =
                        sItem.getData(LauncherContributionItem.ITEM_DATA_KEY);
                    if (itemData == null)
                        return;
                    
                    LauncherContributionItem lci = null;
                    SMenuManager smm = null;
                    if (itemData instanceof LauncherContributionItem)
                        lci = (LauncherContributionItem) itemData;
                    if (itemData instanceof SMenuManager)
                        smm = (SMenuManager) itemData;
                    if (lci == null && smm == null)
                        return;
                    // A LauncherContributionItem is used in preference to a menu manager. Any
                    // other kind of data ends the copy without any message.
                    IContributionItem ci = (lci != null) ? lci : smm;
                    new CopyLauncherAction(ci).run();
                }
            }
        }
    }

    public void pasteData(KeyEvent event)
    {
        if (event != null && event.widget != null)
        {
            int index = ((SMenu) event.widget).getSelectionIndex();
            SMenuItem sItem;
            if (index == -1) // there is no item selected
            {
                // With nothing selected, paste falls back to the parent item of the event's menu.
                // If that is null or disposed, nothing is pasted.
                sItem = ((SMenu) event.widget).getParentItem();
            }
            else
                sItem = sMenu.getItem(index);
            if ((sItem != null) && !sItem.isDisposed())
            {
                Object itemData =
                    sItem.getData(LauncherContributionItem.ITEM_DATA_KEY);
                if (itemData == null)
                    return;

                LauncherContributionItem lci = null;
                SMenuManager smm = null;
                if (itemData instanceof LauncherContributionItem)
                    lci = (LauncherContributionItem) itemData;
                if (itemData instanceof SMenuManager)
                    smm = (SMenuManager) itemData;
                if (lci == null && smm == null)
                    return;
                IContributionItem ci = (lci != null) ? lci : smm;
                if (ci != null)
                {
                    Clipboard cb = new Clipboard(Display.getDefault());
                    try
                    {
                        // Launcher item data is tried first. URL data is read only when the
                        // clipboard holds no launcher item data, and a null result is still passed
                        // on to pasteContent.
                        Object data =
                            cb.getContents(LauncherContributionItemTransfer
                                .getInstance());
                        if (data == null)
                            data = cb.getContents(URLTransfer.getInstance());
                        PasteLauncherAction.pasteContent(data, ci, 4);
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                    finally
                    {
                        // The clipboard is disposed on every path, including when reading or
                        // pasting throws. Such errors are printed, not rethrown.
                        cb.dispose();
                    }
                }
            }
        }
    }
}
