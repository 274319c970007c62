/*
 * Keeps the window's Show submenu in step with one CSI view part. It holds radio items for
 * switching between the folder's styles, plus format, available-times, by-date and snippets items
 * that the view supplies. setupShowMenuAction adds the style radio items to the given parent menu
 * and registers one listener on the window's view menu. Just before the Show submenu opens, that
 * listener adds the view's items, but only while this view is the active part, and it removes them
 * again as the menu hides. Items are matched by id, and cleanup removes the remembered items and
 * detaches the listener.
 */
package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderStyle;
import com.ibm.rcp.csiactions.actionhandler.ITargetActionFinder;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ShowMenuContribution {

	private static final Logger _logger = Logger.getLogger(ShowMenuContribution.class.getName(), "com.ibm.rcp.csiviews.csiviews");
	
    /**
     * Id of the Show submenu, looked up inside the view menu.
     */
    private static final String COM_IBM_RCP_UI_SHOWMENU = "com.ibm.rcp.ui.showmenu";

    /**
     * Id of the view menu in the workbench window's menu manager.
     */
    private static final String COM_IBM_RCP_UI_VIEWMENU = "com.ibm.rcp.ui.viewmenu";

    /**
     * Created by the first setupShowMenuAction call only and kept for later calls; cleanup uses it
     * to detach from levelViewMenu.
     */
    IMenuListener _viewSwitcherMenuListener;

    /**
     * Radio items built for the current folder's styles; emptied and rebuilt on each setup, after
     * their old copies are removed from the Show submenu.
     */
    final List viewSwitcherItems = new ArrayList();

    /**
     * Last format list that was actually shown, so setup and cleanup can remove those items even
     * after the view's own list changes.
     */
    List formatItems = new ArrayList();

    private org.eclipse.jface.action.MenuManager levelViewMenu;

    /**
     * Item added at the last show, remembered so the hide path removes exactly it and its
     * separator; null when nothing is in the menu.
     */
    private PairedActionContributionItem showAvaiableTimesActionItem;

	/**
	 * Same role as the available-times field, for the by-date and snippets items.
	 */
	private PairedActionContributionItem _CIMenuByDateActionItem = null;
	private PairedActionContributionItem _SnippetsActionItem = null;

    public ShowMenuContribution() {
        super();
    }

    public void setupShowMenuAction(final CSIViewPart viewPart, IMenuManager parentMenu, final
            FolderDesign design) {

        // Requires the window's menu manager to hold the view menu, and that menu to hold the Show
        // submenu, because both lookups are used directly.
        levelViewMenu = (org.eclipse.jface.action.MenuManager) ((WorkbenchWindow) viewPart
                .getViewSite().getWorkbenchWindow()).getMenuManager()
                .find(COM_IBM_RCP_UI_VIEWMENU);

        final org.eclipse.jface.action.MenuManager showMenuItem = (org.eclipse.jface.action
                .MenuManager) levelViewMenu.find(COM_IBM_RCP_UI_SHOWMENU);

        // The previous call's switcher and format items come out of the Show submenu before the
        // list is cleared, since after clearing nothing refers to them any more.
        processActionItems(viewSwitcherItems, showMenuItem, false);

        processFormatItems(formatItems, showMenuItem, false);

        viewSwitcherItems.clear();

        final FolderStyle[] styles = design.getStyles();

        // Only the first call creates the listener, so it keeps the view part, Show submenu and
        // styles captured at that time.
        if (_viewSwitcherMenuListener == null) {
            _viewSwitcherMenuListener = new IMenuListener2() {

                public void menuAboutToHide(IMenuManager manager) {

                    // Removes every dynamic item on hide, so each show starts from a menu without
                    // this view's entries.
                    processFormatItems(viewPart.getFormatActions(), showMenuItem, false);

                    procesShowAvaiableTimesActionItem(showMenuItem, false, null);

                    processCIActionItem(showMenuItem, false, null);
					processSnippetsActionItem(showMenuItem, false, null);                    
                }

                public void menuAboutToShow(IMenuManager manager) {
                    //
                    // If the view is the active part
                    //
                    boolean viewIsVisible = false;
                    // True only when this view part is the active part of the active page; for any
                    // other part the calls below remove items rather than add them.
                    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                            .getActivePart() == viewPart) {
                        viewIsVisible = true;
                    }
                    if (viewIsVisible && viewPart.shouldDisplayFormatActions()) {
                        processFormatItems(viewPart.getFormatActions(), showMenuItem,
                                viewIsVisible);
                    }

                    // A folder with a single style gets no switcher radio items.
                    if (styles.length > 1) {
                        processActionItems(viewSwitcherItems, showMenuItem, viewIsVisible);
                    }
                    procesShowAvaiableTimesActionItem(showMenuItem, viewIsVisible, viewPart);

                    if (viewIsVisible) {
                        processCIActionItem(showMenuItem, true, viewPart);
						processSnippetsActionItem(showMenuItem, true, viewPart);
					}
                }

            };
            levelViewMenu.addMenuListener(_viewSwitcherMenuListener);

        }
        // Example: a design with a list style and a tiled style gives two radio items; a design
        // with one style gives none.
        if (styles.length > 1) {
           if (_logger.isLoggable(Level.FINE)) {
               _logger.log(Level.FINE, "length of styles in Folder Design =" + styles.length);
           }
           int length = styles.length;
            String activeViewerID = viewPart.getActiveViewerID();
            if (design.isAllowVerticalLayout()) {
                // The separator goes into the parent menu before the radio items, and only for
                // designs that allow vertical layout.
                parentMenu.add(new Separator());
            }
            for (int i = 0; i < length; i++) {
                final FolderStyle style = styles[i];
                // The finder captures this iteration's style through the final local, so each item
                // resolves its own target id.
                ITargetActionFinder finder = new ITargetActionFinder() {

                    public String getTargetActionID() {
                        return CSIViewerHelper.getTypeFormStyle(style);
                    }

                };
                PairedActionContributionItem pairedItem = new
                        PairedActionContributionItem(CSIViewerHelper
                        .getNameFormStyle(styles[i]), IAction.AS_RADIO_BUTTON,
                        CSIViewerHelper.getTypeFormStyle(styles[i]), finder);
                viewSwitcherItems.add(pairedItem);
                // Each item gets its own ViewSwitchRunnable, which changes viewer when that item
                // becomes the checked one.
                ViewSwitchRunnable viewSwitch = new ViewSwitchRunnable(viewPart, pairedItem);
                ActionContributionItem actionContributionItem = pairedItem.getPeer(
                        CSIViewerHelper.getTypeFormStyle(styles[i]), viewSwitch);
                // Checks the item whose id matches the active viewer id, ignoring case, so the
                // group opens showing the current viewer.
                pairedItem.getAction().setChecked(
                        activeViewerID.equalsIgnoreCase(pairedItem.getId()));
                parentMenu.add(actionContributionItem);
            }
        }

    }

    /**
     * Adds the global action of each format switcher to parentMenu when visibility is true, or
     * removes it by id when false. A null list does nothing, and iteration stops at the first
     * element that is not a FormatSwitchRunnable. Only a shown list is stored in formatItems.
     */
    private void processFormatItems(List formatItems, MenuManager parentMenu, boolean visibility) {
        if (formatItems == null) {
            return;
        }
        for (Iterator iter = formatItems.iterator(); iter.hasNext();) {
            Object formatSwitcherRunnable = iter.next();
            if (!(formatSwitcherRunnable instanceof FormatSwitchRunnable)) {
               return;
            }
            if (visibility) {
                PairedActionContributionItem item = (
                        (FormatSwitchRunnable) formatSwitcherRunnable).getGlobalAction();
                // Any item with the same id is removed first, so repeated shows don't list the
                // action twice.
                IContributionItem foringuiItem = parentMenu.find(item.getId());
                
                if (foringuiItem != null) {
                    parentMenu.remove(foringuiItem);
                }
                
                parentMenu.add(item);
            } else {
                IContributionItem foringuiItem = parentMenu.find(
                        ((FormatSwitchRunnable) formatSwitcherRunnable).getGlobalAction().getId());
                
                if (foringuiItem != null) {
                    parentMenu.remove(foringuiItem);
                }
            }
        }
        if (visibility) {
            this.formatItems = formatItems;
        }
    }

    /**
     * Removes each paired item by id, then re-adds it only when visibility is true; every element
     * must be a PairedActionContributionItem for the cast to hold.
     */
    private void processActionItems(List items, MenuManager parentMenu, boolean visibility) {
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            PairedActionContributionItem pairedActionContributionItem =
                    (PairedActionContributionItem) iter.next();
            IContributionItem foringuiItem = parentMenu.find(pairedActionContributionItem
                    .getId());
            if (foringuiItem != null) {
                parentMenu.remove(foringuiItem);
            }
            if (visibility) {
                parentMenu.add(pairedActionContributionItem);
            }
        }
    }

    /**
     * Adds the view's available-times item and its separator when visible and a view part is
     * given; otherwise removes the item added last time, if any.
     */
    private void procesShowAvaiableTimesActionItem(org.eclipse.jface.action.MenuManager parentMenu,
            boolean visible, CSIViewPart viewPart) {
        if (visible && viewPart != null) {
            // The assignment records what was added; if the view returns null, the field becomes
            // null and nothing is added.
            if ((showAvaiableTimesActionItem = viewPart.getShowAvaibleTimesActionItem()) != null) {
                parentMenu.add(showAvaiableTimesActionItem);
                // The separator id is the item id plus ".separator", so an item with id abc gets
                // abc.separator, which is how the removal branch finds it.
                parentMenu.add(new Separator(showAvaiableTimesActionItem.getId() + ".separator"));
            }
        } else {
            if (showAvaiableTimesActionItem != null) {
                IContributionItem item = parentMenu.find(showAvaiableTimesActionItem.getId());
                if (item != null) {
                    parentMenu.remove(item);
                }
                parentMenu.remove(showAvaiableTimesActionItem.getId() + ".separator");
                // Cleared so that a second hide without a show in between does nothing.
                showAvaiableTimesActionItem = null;
            }
        }
    }
    
    /**
     * Same add/remove pattern as the available-times item, with the view supplying the by-date
     * item for its folder key; a part that is not a CSIViewPart only takes the removal branch.
     */
    private void processCIActionItem(org.eclipse.jface.action.MenuManager parentMenu, boolean visible, IWorkbenchPart viewPart) {
    	 if (visible && viewPart != null && viewPart instanceof CSIViewPart) {
             if ((_CIMenuByDateActionItem = ((CSIViewPart)viewPart).getCIMenuByDateActionItem(((CSIViewPart)viewPart).getFolderKey())) != null) {
                 parentMenu.add(_CIMenuByDateActionItem);
                 parentMenu.add(new Separator(_CIMenuByDateActionItem.getId() + ".separator"));
             }
         } else {
             if (_CIMenuByDateActionItem != null) {
                 IContributionItem item = parentMenu.find(_CIMenuByDateActionItem.getId());
                 if (item != null) {
                     parentMenu.remove(item);
                 }
                 parentMenu.remove(_CIMenuByDateActionItem.getId() + ".separator");
                 _CIMenuByDateActionItem = null;
             }
         }
   	
   }

     /**
      * Same pattern again for the snippets item, also fetched by the view's folder key.
      */
     private void processSnippetsActionItem(org.eclipse.jface.action.MenuManager parentMenu, boolean visible, IWorkbenchPart viewPart) {
    	 if (visible && viewPart != null && viewPart instanceof CSIViewPart) {
             if ((_SnippetsActionItem = ((CSIViewPart)viewPart).getSnippetsActionItem(((CSIViewPart)viewPart).getFolderKey())) != null) {
                 parentMenu.add(_SnippetsActionItem);
                 parentMenu.add(new Separator(_SnippetsActionItem.getId() + ".separator"));
             }
         } else {
             if (_SnippetsActionItem != null) {
                 IContributionItem item = parentMenu.find(_SnippetsActionItem.getId());
                 if (item != null) {
                     parentMenu.remove(item);
                 }
                 parentMenu.remove(_SnippetsActionItem.getId() + ".separator");
                 _SnippetsActionItem = null;
             }
         }
     }
     
    
    public void cleanup() {

        // Does work only after setupShowMenuAction has run and created the listener.
        if (levelViewMenu != null && _viewSwitcherMenuListener != null) {

            IContributionItem foringuiItem = levelViewMenu.find(COM_IBM_RCP_UI_SHOWMENU);

            if (foringuiItem instanceof org.eclipse.jface.action.MenuManager) {
                //
                // The menumanager is attached to the window not to the the viewer
                // so we need to cleanup in the case of a close viewer the actions
                // this menu could contain
                //
                processActionItems(viewSwitcherItems, (org.eclipse.jface.action.MenuManager)
                        foringuiItem, false);
                processFormatItems(formatItems,(org.eclipse.jface.action.MenuManager)
                        foringuiItem, false);
            }
            // Detached after the removals, so later openings of the view menu no longer add this
            // view's items.
            levelViewMenu.removeMenuListener(_viewSwitcherMenuListener);
        }

    }
    
    
}
