/*
 * Builds a JFace context menu for a launcher entry, shows it, and runs SWT events until the menu
 * closes. The menu first gets fixed named groups. Open, bookmark and paste actions are then added
 * by group name, chosen by what the item's data holds: a launcher contribution item, a menu
 * manager or a folder. With no item, a menu control only gets a folder paste action. Subclasses
 * hook in through preShowContextMenu, called before the menu is shown, and postCloseContextMenu,
 * called after it closes. The shared manager is made on demand and dropped in dispose, unless it
 * came from setContextMenuManager.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.ui.internal.launcher.bridges.BookmarkWrapper;
import com.ibm.rcp.ui.internal.launcher.bridges.LauncherContributionItemWrapper;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;

/**
 * Base class for launcher context menu handlers to derive from.
 */
abstract class ContextMenuHandler {
    protected Control control;
    
    protected MenuManager contextMenuManager;
    
    /**
     * Set once setContextMenuManager is called; from then on dispose neither disposes nor clears
     * the manager, because the caller supplied it.
     */
    private boolean isExternalContextMenuManager;
    
    public ContextMenuHandler(Control control) {
        this.control = control;
    }
    
    public void setContextMenuManager(MenuManager contextMenuManager) {
        this.contextMenuManager = contextMenuManager;
        this.isExternalContextMenuManager = true;
    }
    
    public abstract void preShowContextMenu();
    public abstract void postCloseContextMenu();
    
    /**
     * Runs in the finally block of showContextMenu, so a manager made there is disposed after each
     * showing and a new one is built next time.
     */
    public void dispose() {
    	if (!isExternalContextMenuManager) {
	        if (this.contextMenuManager != null) {
	            this.contextMenuManager.dispose();
	        }
	        this.contextMenuManager = null;
    	}
    }
    
    /**
     * item may be null; location is relative to control, and null picks a default point worked out
     * below.
     */
    protected final void showContextMenu(Item item, Point location) {
        try {
            if (this.contextMenuManager == null) {
                this.contextMenuManager = new MenuManager();
            }
            // An outside manager is reused across showings, so entries from the last showing must
            // be cleared first.
            this.contextMenuManager.removeAll();
            // The start/end separator pairs give named groups that appendToGroup later targets by
            // id; JFace throws IllegalArgumentException for an unknown group, so renaming one here
            // breaks the appends below.
            this.contextMenuManager.add(new Separator("openGroup - start"));
            this.contextMenuManager.add(new Separator("openGroup - end"));
            this.contextMenuManager.add(new Separator("addGroup - start"));
            this.contextMenuManager.add(new Separator("addGroup - end"));
            this.contextMenuManager.add(new Separator("clipboardGroup - start"));
            this.contextMenuManager.add(new Separator("clipboardGroup - end"));
            this.contextMenuManager.add(new Separator("additions"));
            this.contextMenuManager.add(new Separator("additions - end"));
            
            // The menu is created before the item checks, so the early returns below still leave
            // dispose to the finally block.
            Menu contextMenu = this.contextMenuManager.createContextMenu(this.control);
            
            if (item != null) {
                // Determines if this is a launcher item.
                Object data = item.getData(LauncherContributionItem.ITEM_DATA_KEY);
                // Returning here shows no menu and skips both subclass hooks; only dispose runs.
                if (data == null) {
                    return;
                }
                
                LauncherContributionItem launcherItem = null;
                SMenuManager launcherMenuItem = null;
                if (data instanceof LauncherContributionItem) {
                    launcherItem = (LauncherContributionItem)data;
                }
                if (data instanceof SMenuManager) {
                    launcherMenuItem = (SMenuManager)data;
                }
                
                // If the control is neither a launcher item nor launcher menu,
                // return immediately
                if (launcherItem == null && launcherMenuItem == null) {
                    return;
                }
                
                if (contextMenu != null) {
	                // If the control is a bookmark item, retrieves the bookmark
	                // data from the launcher item
	                IBookmark bookmarkItem = null;
	                // A launcher item takes priority; only when there is none is a folder's
	                // bookmark read from the SubFolderManager.
	                if (launcherItem != null) {
	                    bookmarkItem = launcherItem.getBookmarkData();
                    } else if (launcherMenuItem instanceof SubFolderManager) {
                    	// If the control is a folder, retrieves the bookmark
                    	// data from the SubFolderManager
                    	bookmarkItem = (((SubFolderManager)data).getBookmarkData());
                    }
	                
	                // Both keys are set even when the value is null, so a reused menu never keeps
	                // the last showing's entries.
	                contextMenu.setData("com.ibm.rcp.ui.LauncherManager.currentBookmarkItem",
	                                    bookmarkItem);
	                
	                contextMenu.setData("com.ibm.rcp.ui.LauncherManager.currentLauncherItem",
	                                    launcherItem);
	                
	                // Copies bookmark data into the context menu for user friendlyness
	                if (bookmarkItem instanceof BookmarkWrapper) {
	                    contextMenu.setData("com.ibm.rcp.jfaceex.LauncherManager.currentBookmarkItem",
	                                        ((BookmarkWrapper)bookmarkItem).getJfaceBookmark());
	                }
	                
	                // Unwraps a proxy only for wrapped or absent bookmarks; from here launcherItem
	                // is the inner item, and the open actions and menuAboutToShow below get that
	                // inner item.
	                if ((bookmarkItem == null || (bookmarkItem instanceof BookmarkWrapper))
	                        && launcherItem instanceof LauncherContributionItemProxy) {                
	                    launcherItem = ((LauncherContributionItemProxy)launcherItem)
	                    											.getLauncherContributionItem();
	                    if (launcherItem instanceof LauncherContributionItemWrapper) {
	                    	contextMenu.setData("com.ibm.rcp.jfaceex.LauncherManager.currentLauncherItem",
	                                            ((LauncherContributionItemWrapper)launcherItem).getJfaceLauncherContributionItem());
	                    }
	                }
	                
	
	                LauncherManager launcherManager = LauncherManager.getInstance();
	                IBookmarkProvider bookmarkProvider = launcherManager.getBookmarkProvider();
	    
	                // Bookmark actions target the launcher item when there is one, otherwise the
	                // menu manager, such as a folder.
	                IContributionItem item_ = (launcherItem != null) ? launcherItem : launcherMenuItem;
	                // Copy, remove, paste, rename and add-to-startup need both a bookmark provider
	                // and a bookmark; plain items without a bookmark get only the open actions.
	                if (bookmarkProvider != null && bookmarkItem != null) {
                    	// Adds the bookmark actions.
                    	this.contextMenuManager.appendToGroup("addGroup - start", new AddToStartupLauncherAction(item_));
                    	this.contextMenuManager.appendToGroup("clipboardGroup - start", new CopyLauncherAction(item_));
                        this.contextMenuManager.appendToGroup("clipboardGroup - start", new RemoveLauncherAction(item_));
                        this.contextMenuManager.appendToGroup("clipboardGroup - start", new PasteLauncherAction(item_));
                        this.contextMenuManager.appendToGroup("clipboardGroup - start", new RenameLauncherAction(item_));
	                }
	                
	                if (launcherItem != null) {
	                    // Adds the open actions
	                    this.contextMenuManager.appendToGroup("openGroup - start", new OpenLauncherAction(launcherItem));
	                    this.contextMenuManager.appendToGroup("openGroup - start", new OpenInNewWindowLauncherAction(launcherItem));
	                    this.contextMenuManager.appendToGroup("openGroup - start", new AlwaysOpenInNewWindowLauncherAction(launcherItem));
	                    
	                    // Allows the item to modify the context menu (e.g. to provide more actions)
	                    launcherItem.menuAboutToShow(this.contextMenuManager);
	                }
	                
	                // The provider runs last, after the item's own contributions.
	                if (bookmarkProvider != null) {
	                    bookmarkProvider.menuAboutToShow(this.contextMenuManager);
	                }
                }
            } else if (this.control instanceof SMenu) {
                // Without an item the control is a launcher menu, possibly empty.
            	// Adds the "paste" menu action only.
                LauncherManager launcherManager = LauncherManager.getInstance();
                IBookmarkProvider bookmarkProvider = launcherManager.getBookmarkProvider();
                
            	SubFolderManager optionContainerFolder;
                Object data = ((SMenu)this.control).getData(LauncherContributionItem.ITEM_DATA_KEY);
                if (data instanceof SubFolderManager) {
                    optionContainerFolder = (SubFolderManager)data;
                    
                    if (contextMenu != null) {
                        IBookmark bookmarkItem = optionContainerFolder.getBookmarkData();
        
                        if (bookmarkProvider != null && bookmarkItem != null) {
	                    	// Pastes the bookmark item into a bookmark folder.
	                    	this.contextMenuManager.appendToGroup("clipboardGroup - start", new PasteLauncherAction(optionContainerFolder));
                        }
                    }
                }
            }
            
            // Runs after all contributions and before updateAll, so changes the subclass makes are
            // included when the menu widgets are refreshed.
            this.preShowContextMenu();
            this.contextMenuManager.updateAll(true);
            
            // Shows a context menu
            Display display = this.control.getDisplay();
            // With no location, a point a third across and halfway down a rectangle is used;
            // bounds x=10, y=20, width 90, height 40 give (40, 40).
            if (location == null) {
            	Rectangle controlBounds;
            	if (item instanceof SMenuItem) {
            		controlBounds = ((SMenuItem)item).getBounds();
            	} else {
            		// Otherwise uses the bounds of the control under the cursor
                	Control cursorControl = display.getCursorControl();
                	if (cursorControl != null) {
                		controlBounds = cursorControl.getBounds();
                	} else {
                		// With no control under the cursor this gives the point (0, 0).
                		controlBounds = new Rectangle(0, 0, 0, 0);
                	}
            	}
            	// Defaults to a third of the width and half of the height
                int x = controlBounds.x + controlBounds.width / 3;
                int y = controlBounds.y + controlBounds.height / 2;
                location = new Point(x, y);
            }
            
            // The point is taken as relative to control and turned into screen coordinates, which
            // setLocation expects.
            location = this.control.toDisplay(location);
            contextMenu.setLocation(location.x, location.y);
            contextMenu.setVisible(true);
            
            // Only records that some menu entry was picked; the action itself runs through its own
            // listener.
            SelectionListener updateContextItemListener = new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent event) {
                }
                
                public void widgetSelected(SelectionEvent event) {
                    LauncherItemContextMenuListener.setContextItemSelected(true);
                }
            };
            
            // Adds the listener to all menu items, including those of sub-menus.
            addSelectionListener(contextMenu, updateContextItemListener);

            // Runs the SWT dispatch loop while the menu is visible
            while (!contextMenu.isDisposed() && contextMenu.isVisible()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            
            // Reached only when the menu closes normally, not after an early return or an
            // exception.
            this.postCloseContextMenu();
        } catch (Throwable t) {
            // Any failure, errors included, is printed and not passed to the caller.
            t.printStackTrace();
        } finally {
            dispose();
        }
    }
    
    /**
     * Walks depth first through all submenus; a submenu with no items is not entered.
     */
    private void addSelectionListener(Menu parentMenu, SelectionListener listener) {
    	for (int i = 0; i < parentMenu.getItemCount(); i ++) {
    		parentMenu.getItem(i).addSelectionListener(listener);
    		Menu childMenu = parentMenu.getItem(i).getMenu();
    		if (childMenu != null && childMenu.getItemCount() > 0) {
    			addSelectionListener(childMenu, listener);
    		}
    	}
    }
    
    /**
     * Separators and group markers don't count, so a menu holding only the fixed groups gives
     * false. contextMenuManager must be non-null, as it is during the two hooks.
     */
    protected boolean contextMenuHasItem() {
    	boolean hasItem = false;
    	IContributionItem[] items = contextMenuManager.getItems();
    	for (int i = 0; i < items.length; i ++) {
    		if (items[i] != null && !items[i].isGroupMarker() && !items[i].isSeparator()) {
    			hasItem = true;
    			break;
    		}
    	}
    	return hasItem;
    }
}
