/*
 * Builds and pops up a context menu for a launcher item or folder and blocks until the menu
 * closes. showContextMenu clears the menu manager and lays down named separator pairs as group
 * anchors. It then appends open, startup, clipboard and rename actions according to the item's
 * attached data and the bookmark provider, and lets the item and the provider add their own
 * entries. Subclasses take part through preShowContextMenu, which runs after the built-in actions
 * are added, and postCloseContextMenu, which runs after the nested event loop ends. The finally
 * block always calls dispose, which frees the manager only when it was created internally.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.action.SMenuManager;
import com.ibm.rcp.swt.swidgets.SMenuItem;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Internal class handling context menu operations
 */
abstract class ContextMenuHandler {
    /**
     * Host control for the popup; the menu is created on it, and a caller-supplied point is
     * relative to it.
     */
    protected Control control;

    /**
     * Either supplied through setContextMenuManager or created lazily by showContextMenu.
     */
    protected MenuManager contextMenuManager;

    /**
     * Set once setContextMenuManager is called; from then on dispose neither disposes nor clears
     * the manager.
     */
    private boolean isExternalContextMenuManager;


    private static final String CLAZZ_NAME = ContextMenuHandler.class.getName();
    private static final String PKG = ContextMenuHandler.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);


    /**
     * Each construction logs a deprecation warning.
     */
    public ContextMenuHandler(Control control) {
        this.control = control;
        logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", MessageFormat.format(
                Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME));
    }

    public void setContextMenuManager(MenuManager contextMenuManager) {
        this.contextMenuManager = contextMenuManager;
        isExternalContextMenuManager = true;
    }

    /**
     * Runs at the end of every showContextMenu, so an internal manager is created fresh for each
     * popup while an external one survives.
     */
    public void dispose() {
        // Dispose only if the context menu manager was internally
        // allocated
        if (!isExternalContextMenuManager) {
            if (contextMenuManager != null) {
                contextMenuManager.dispose();
            }
            contextMenuManager = null;
        }
    }

    protected final void showContextMenu(Item item, Point point) {
        try {
            if (contextMenuManager == null) {
                // Create new context menu mgr
                contextMenuManager = new MenuManager();
            }
            // Clears the previous popup's contents, which matters for an external manager that
            // persists between calls. The separators added next are the anchors that appendToGroup
            // looks up by name, so they must exist before any action is appended.
            contextMenuManager.removeAll();

            // Fill the context menu manager with the necessary actions
            contextMenuManager.add(new Separator("openGroup - start"));
            contextMenuManager.add(new Separator("openGroup - end"));
            contextMenuManager.add(new Separator("addGroup - start"));
            contextMenuManager.add(new Separator("addGroup - end"));
            contextMenuManager.add(new Separator("clipboardGroup - start"));
            contextMenuManager.add(new Separator("clipboardGroup - end"));
            contextMenuManager.add(new Separator("additions"));
            contextMenuManager.add(new Separator("additions - end"));

            // The SWT menu is created before the actions are appended; the updateAll call further
            // down brings it in line with the manager.
            Menu menu = contextMenuManager.createContextMenu(control);

            if (item != null) {
                // Get associated data
                Object data = item.getData(LauncherContributionItem.ITEM_DATA_KEY);
                // These early returns skip the hooks and never show the menu, but the finally
                // block still runs dispose.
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

                if (menu != null) {
                    // Attach the current bookmark and launcher item to the menu
                    IBookmark bookmark = null;
                    // The bookmark comes from the item, or from a SubFolderManager folder; any
                    // other SMenuManager leaves it null.
                    if (lci != null) {
                        bookmark = lci.getBookmarkData();
                    } else if (mm instanceof SubFolderManager) {
                        bookmark = ((SubFolderManager) data).getBookmarkData();
                    }
                    // Attaches the bookmark and item to the menu under fixed keys so contributed
                    // actions can read them; the item is null when a folder was clicked.
                    menu.setData("com.ibm.rcp.jfaceex.LauncherManager.currentBookmarkItem", bookmark);
                    menu.setData("com.ibm.rcp.jfaceex.LauncherManager.currentLauncherItem", lci);

                    IBookmarkProvider bp = LauncherManager.getInstance().getBookmarkProvider();
                    if (bp != null) {
                        // The startup, copy, remove, paste and rename actions need both a bookmark
                        // provider and a bookmark.
                        if (bookmark != null) {
                            IContributionItem ci = (lci != null) ? lci : mm;
                            contextMenuManager.appendToGroup("addGroup - start", new AddToStartupLauncherAction(ci));

                            // Clipboard
                            contextMenuManager.appendToGroup("clipboardGroup - start", new CopyLauncherAction(ci));
                            contextMenuManager.appendToGroup("clipboardGroup - start", new RemoveLauncherAction(ci));
                            contextMenuManager.appendToGroup("clipboardGroup - start", new PasteLauncherAction(ci));

                            contextMenuManager.appendToGroup("clipboardGroup - start", new RenameLauncherAction(ci));
                        }
                    }
                    // The open actions apply only to items, not folders; the item then gets a
                    // chance to add entries of its own.
                    if (lci != null) {
                        contextMenuManager.appendToGroup("openGroup - start", new OpenLauncherAction(lci));
                        contextMenuManager.appendToGroup("openGroup - start", new OpenInNewWindowLauncherAction(lci));
                            contextMenuManager.appendToGroup("openGroup - start", new AlwaysOpenInNewWindowLauncherAction(lci));
                        lci.menuAboutToShow(contextMenuManager);
                    }
                    // The provider is called last, after every built-in action is in place.
                    if (bp != null) {
                        bp.menuAboutToShow(contextMenuManager);
                    }
                }
            }
            // The hook runs after the built-in actions are added, so a subclass can inspect or
            // extend them, for example with contextMenuHasItem.
            preShowContextMenu();
            contextMenuManager.updateAll(true);
            Rectangle rect;
            Display display = control.getDisplay();
            // Calculate location if not provided by the caller
            if (point == null) {
                if (item instanceof SMenuItem) {
                    // Retrieve the location from the item
                    rect = ((SMenuItem) item).getBounds();
                } else {
                    // Retrieve the location from the cursor
                    Control ctrl = display.getCursorControl();
                    if (ctrl != null) {
                        rect = ctrl.getBounds();
                    } else {
                        // With no cursor control, the rectangle is empty and the default point
                        // becomes (0,0) in the control's coordinates.
                        rect = new Rectangle(0, 0, 0, 0);
                    }
                }
                // The default location is one third across and halfway down the bounds; for
                // example, x=10, y=20, width=90, height=40 gives the point (40,40).
                int w = rect.width / 3;
                int h = rect.height / 2;
                point = new Point(rect.x + w, rect.y + h);
            }
            // Convert location to absolute
            Point newPoint = control.toDisplay(point);
            // The point, relative to the control, has just been converted to display coordinates,
            // which setLocation expects.
            menu.setLocation(newPoint.x, newPoint.y);
            menu.setVisible(true);
            // Add selection listener to detect context item selection
            addSelectionListener(menu, new SelectionListener() {

                public void widgetDefaultSelected(SelectionEvent e) {
                }

                public void widgetSelected(SelectionEvent e) {
                    // Records that an entry was chosen, so other listener code can tell a
                    // selection apart from a plain dismissal.
                    LauncherItemContextMenuListener.setContextItemSelected(true);
                }
            });
            // Poor-man's modal dialog
            while (!menu.isDisposed() && menu.isVisible()) {
                // Pumps events until the menu is hidden or disposed, so showContextMenu does not
                // return while the menu is open.
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            postCloseContextMenu();
        } catch (Throwable e) {
            // Any failure is printed and swallowed; postCloseContextMenu is skipped in that case,
            // but dispose still runs.
            e.printStackTrace();
        } finally {
            dispose();
        }
    }

    /**
     * Walks submenus recursively so a selection at any depth is reported; a submenu with no items
     * is not descended into.
     */
    private void addSelectionListener(Menu menu, SelectionListener listener) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            menu.getItem(i).addSelectionListener(listener);
            Menu subMenu = menu.getItem(i).getMenu();

            if ((subMenu != null) && (subMenu.getItemCount() > 0)) {
                addSelectionListener(subMenu, listener);
            }
        }
    }

    /**
     * Invoked before the context menu is popped up.<br>
     * <br>
     * <b>Note:</b> The Context menu manager provided by the user was set. In
     * this case, they have either already filled it or can fill it here.
     */
    public abstract void preShowContextMenu();

    /**
     * Invoked after the context menu has been closed.<br>
     * <br>
     * <b>Note:</b> This method is guaranteed to be called after preShowContextMenu()
     * and after the context menu has been popped down.
     */
    public abstract void postCloseContextMenu();


    /**
     * Helper for context menu building only
     * @return true if the context menu contains any entries.
     */
    protected boolean contextMenuHasItem () {
        // Separators and group markers do not count, so a menu holding only the group anchors
        // reports false. The manager must be non-null, as it is while preShowContextMenu runs.
        boolean ret = false;
        IContributionItem []cis = contextMenuManager.getItems();
        for (int i = 0; i < cis.length; ++i) {
            if (cis[i] != null) {
                if  (!cis[i].isGroupMarker() && !cis[i].isSeparator()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
