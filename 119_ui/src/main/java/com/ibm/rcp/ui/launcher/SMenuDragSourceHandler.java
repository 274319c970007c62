/*
 * Serves as the drag source listener for an SMenu. dragStart picks the movable item under the
 * pointer, dragSetData packs that item into whichever format the drop target asked for, and
 * dragFinished hides menus according to the format that was produced. The constructor registers
 * six transfer types, or five when desktop shortcuts are unsupported, each with its own allowed
 * operations. draggedItem and transfer hold the state of one drag: dragStart clears both,
 * dragSetData reads draggedItem and records transfer, and dragFinished reads transfer, so the
 * three callbacks must arrive in that order.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.jface.util.HTMLUtil;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.ui.internal.dnd.DesktopShortcut;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.graphics.Point;

/**
 * The default Drag Source Listener used
 * with an SMenu Drag & Drop operation.
 *
 */
class SMenuDragSourceHandler implements DragSourceListener {

  /**
   * Registered transfers, in the order they were added; null until the first addTransferType call,
   * and getTransferTypes returns null while it is.
   */
  private ArrayList transferTypes;
  /**
   * Bitwise OR of every mask ever passed to setDragOperations, never cleared; after the
   * constructor it is DROP_COPY|DROP_MOVE and serves as the fallback in getDragOperations.
   */
  private int dragOperations;
  private SMenu sMenu;
  /**
   * Maps each Transfer to an Integer holding the operations allowed for that transfer alone.
   */
  private HashMap transferTypeDragOperation = new HashMap();
  /**
   * Item chosen in dragStart, or null when the pointer was not over a movable item; dragSetData
   * produces nothing while it is null.
   */
  SMenuItem draggedItem = null;
  /**
   * Transfer whose format dragSetData last produced; dragFinished picks which menus to hide from
   * it, and a null value hides none.
   */
  private Transfer transfer = null;
  /**
   * Platform line separator placed between URL and label in the text payload, so "\n" on Unix-like
   * systems and "\r\n" on Windows.
   */
  private static final String EOL = System.getProperty("line.separator"); //$NON-NLS-1$
  
  public SMenuDragSourceHandler(SMenu parentMenu) {
    sMenu = parentMenu;
    
    // Internal item moves allow copy or move, while the contribution item transfer further down
    // allows DROP_MOVE only.
    addTransferType(SMenuItemTransfer.getInstance());
    setDragOperations(DND.DROP_COPY|DND.DROP_MOVE, SMenuItemTransfer.getInstance());

    addTransferType(LauncherContributionItemTransfer.getInstance());
    setDragOperations(DND.DROP_MOVE, LauncherContributionItemTransfer.getInstance());

    addTransferType(HTMLTransfer.getInstance());
    setDragOperations(DND.DROP_COPY|DND.DROP_MOVE, HTMLTransfer.getInstance());

    addTransferType(URLTransfer.getInstance());
    setDragOperations(DND.DROP_COPY|DND.DROP_MOVE, URLTransfer.getInstance());

    // The file transfer is registered only when shortcut files can be made, because its
    // dragSetData branch depends on DesktopShortcut.create.
    if (DesktopShortcut.isSupported()) {
      addTransferType(FileTransfer.getInstance());
      setDragOperations(DND.DROP_COPY|DND.DROP_MOVE, FileTransfer.getInstance());
    }

    addTransferType(TextTransfer.getInstance());
    setDragOperations(DND.DROP_COPY|DND.DROP_MOVE, TextTransfer.getInstance());
  }
  
  /**
   * Returns the transfer types this handler supports
   * @return Transfer[]
   */
  public Transfer[] getTransferTypes() {
    Transfer[] transferTypesArray = null;

    if (transferTypes != null) {
      Transfer t[] = new Transfer[1];
      // The typed array argument makes toArray return a Transfer[] rather than an Object[], so the
      // cast holds.
      transferTypesArray = (Transfer[])transferTypes.toArray(t);
    }

    return transferTypesArray;
  }

  /**
   * Duplicates are not checked, so adding the same transfer twice lists it twice.
   */
  public void addTransferType(Transfer newTransferType) {
    if (transferTypes == null) {
      transferTypes = new ArrayList();
    }
    
    transferTypes.add(newTransferType);
  }

  /**
   * Removes only the first occurrence; its entry in transferTypeDragOperation and its bits in
   * dragOperations stay.
   */
  public void removeTransferType(Transfer transferToRemove) {
    if (transferTypes == null || transferToRemove == null) {
      return;
    }

    int index = transferTypes.indexOf(transferToRemove);
    if (index != -1) {
      transferTypes.remove(index);
    }
  }
  
  /**
   * Returns the transfer's own mask if one was stored, otherwise the combined mask; e.g.
   * LauncherContributionItemTransfer gives DROP_MOVE, and an unregistered transfer gives
   * DROP_COPY|DROP_MOVE after construction.
   */
  public int getDragOperations(Transfer forTransferType) {
    int dragOperation = dragOperations;

    if (transferTypeDragOperation.containsKey(forTransferType)) {
      Object aDragOperation = transferTypeDragOperation.get(forTransferType);
      if (aDragOperation instanceof Integer) {
        dragOperation = ((Integer)aDragOperation).intValue();
      }
    }

    return dragOperation;
  }

  /**
   * The bits always widen the shared mask, while a non-null transfer's own entry is replaced; a
   * null transfer only widens the shared mask.
   */
  public void setDragOperations(int operations, Transfer transfer) {
    dragOperations |= operations;

    if (transfer != null) {
      if (transferTypeDragOperation.containsKey(transfer)) {
        transferTypeDragOperation.remove(transfer);
      }
      transferTypeDragOperation.put(transfer, new Integer(operations));
    }
  }

  /* (non-Javadoc)
   * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
   */
  public void dragStart(DragSourceEvent event) {
    //reset the dragged item and its transfer
    draggedItem = null;
    // Clearing transfer keeps a drag that never reaches dragSetData from hiding menus based on the
    // previous drag's format.
    transfer = null;
    //reset to false so we leave the selected menu item alone
    event.doit = false;

    //Find the item below the mouse coordinates.
    //If it is movable we will enable the Drag & Drop
    //for dragged items.
    Point p = new Point(event.x, event.y);
    SMenuItem item = sMenu.getItem(p);

    // doit stays false unless a movable item is found, which cancels the drag.
    if (item != null && isValidDragItem(item)) {
      draggedItem = item;
      //let this thing proceed!
      event.doit = true;
    }
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
   */
  public void dragSetData(DragSourceEvent event) {
    if (draggedItem == null)
      return;

    // Formats are tested in order: internal item id, then the contribution item object, then the
    // URL-based formats.
    if (SMenuItemTransfer.getInstance().isSupportedType(event.dataType)) {
      // Set the data accordingly.
      SMenuItemTransferData data = new SMenuItemTransferData();
      // Only the id stored under the "bookmark_id" key travels; the cast throws ClassCastException
      // if that data is not a String.
      data.setId((String)draggedItem.getData("bookmark_id")); //$NON-NLS-1$
      event.data = data;
      transfer = SMenuItemTransfer.getInstance();
    } else if (LauncherContributionItemTransfer.getInstance().isSupportedType(event.dataType)) {
      // When the data is not an IContributionItem, event.data is left unset but transfer is still
      // recorded, so dragFinished still hides menus.
      Object aData = draggedItem.getData();
      if (aData instanceof IContributionItem) {
        event.data = aData;
      }
      transfer = LauncherContributionItemTransfer.getInstance();
    } else { //Url Launcher Contribution Item
      Object aData = draggedItem.getData();
      String url = null;
      String label = null;

      // URL and label come from a URL item or from the bookmark behind a sub-folder; for any other
      // data both stay null.
      if (aData instanceof UrlLauncherContributionItem) {
        UrlLauncherContributionItem urlContItem = (UrlLauncherContributionItem)aData;
        url = urlContItem.getUrl();
        label = urlContItem.getLabel();
      } else if (aData instanceof SubFolderManager) {
        IBookmark bm = ((SubFolderManager)aData).getBookmarkData();
        if (bm != null) {
          url = bm.getURL();
          label = bm.getLabel();
        }
      } 
      
      // Empty-string defaults keep every payload well-formed; e.g. with no URL or label the HTML
      // becomes an anchor with an empty href and no text.
      url = url != null ? url : ""; //$NON-NLS-1$
      label = label != null ? label : ""; //$NON-NLS-1$

      if (HTMLTransfer.getInstance().isSupportedType(event.dataType)) {
        StringBuffer htmlString = new StringBuffer();
        // Builds an anchor of the form <a href="url">label</a>, with the label passed through
        // HTMLUtil.escapeHtml first.
        htmlString.append("<a href=\""); //$NON-NLS-1$
        htmlString.append(url);
        htmlString.append("\">"); //$NON-NLS-1$
        htmlString.append(HTMLUtil.escapeHtml(label));
        htmlString.append("</a>"); //$NON-NLS-1$
        event.data = htmlString.toString();
        transfer = HTMLTransfer.getInstance();
      } else if (URLTransfer.getInstance().isSupportedType(event.dataType)) {
        event.data = url;
        transfer = URLTransfer.getInstance();
      } else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
        //URL, line separator, label
        event.data = url + EOL + label;
        transfer = TextTransfer.getInstance();
      } else if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
        Object aItem = draggedItem.getData();
        
        if (aItem instanceof UrlLauncherContributionItem) {
          UrlLauncherContributionItem urlContItem = (UrlLauncherContributionItem)aItem;
          url = urlContItem.getUrl();
          label = urlContItem.getLabel();
        } else if (aItem instanceof SubFolderManager) {
          IBookmark bm = ((SubFolderManager)aItem).getBookmarkData();
          if (bm != null) {
            url = bm.getURL();
            label = bm.getLabel();
          }
        } 

        // FileTransfer expects an array of file paths, so the created shortcut goes in a
        // one-element array; a null path leaves event.data unset, and this branch records no
        // transfer.
        String path = DesktopShortcut.create(url, label);
        if (path != null) {
          String shortcutPath[] = new String[1];
          shortcutPath[0] = path;
          event.data = shortcutPath;
        }       
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
   */
  public void dragFinished(DragSourceEvent event) {
    draggedItem = null;

    // transfer holds the type set by this drag's dragSetData call, or null if none was set.
    if (URLTransfer.getInstance().equals(transfer)) {
      // After a URL drag, climbs to the topmost parent menu and hides the whole chain.
      SMenu rootMenu = sMenu;
      if (rootMenu != null) {
        while (rootMenu.getParentMenu() != null) {
          rootMenu = rootMenu.getParentMenu();
        }
        rootMenu.hideAll();
      }
    } else if (SMenuItemTransfer.getInstance().equals(transfer)) {
      // After an item drag, menus are hidden only when LauncherManager has no menu of its own.
      LauncherManager lm = LauncherManager.getInstance();
      if (lm.getMenu() == null) {
        //no menuBar, leave the root menu bar alone
        //now walk through the items of the root MenuManager
        //and hide any SMenu that is visible
        SMenu rootMenu = sMenu;
        IContributionItem[] items = lm.getRootMenuManager().getItems();
        for (int i = 0; i < items.length; i++) {
          // Skips null array entries.
          if (items[i] instanceof IContributionItem) {
            IContributionItem item = items[i];
            if (item instanceof SubFolderManager) {
              SMenu visibleMenu = ((SubFolderManager)item).getSmenu();
              if (visibleMenu != null && !visibleMenu.isDisposed() && visibleMenu.isVisible()) {
                while (rootMenu.getParentMenu() != null) {
                  rootMenu = rootMenu.getParentMenu();
                }
                // The chain is hidden only if the topmost menu is still showing and is not itself
                // the visible sub-folder menu; the loop stops after the first hide.
                if (rootMenu != null && !rootMenu.isDisposed() && rootMenu.isVisible() && rootMenu != visibleMenu) {
                  rootMenu.hideAll();
                  break;
                }
              }
            }
          }
        }
      }
    } else if (LauncherContributionItemTransfer.getInstance().equals(transfer)) {
      //hide all the menus
      SMenu rootMenu = sMenu;
      // The walk ends at the menu without a parent, so rootMenu is never null after it.
      while (rootMenu.getParentMenu() != null) {
        rootMenu = rootMenu.getParentMenu();
      }
      if (rootMenu != null && !rootMenu.isDisposed() && rootMenu.isVisible()) {
        rootMenu.hideAll();
      }
    }
  }
  
  /**
   * Method returns true if the SMenuItem can be dragged.
   * @param item SMenuItem
   * @return boolean true if the SMenuItem can be dragged.
   */
  private boolean isValidDragItem(SMenuItem item) {
    boolean isValid = false;
    // A null item or one that is not movable cannot start a drag.
    if (item != null && item.isMovable()) {
      isValid = true;
    }
    return isValid;
  }

}
