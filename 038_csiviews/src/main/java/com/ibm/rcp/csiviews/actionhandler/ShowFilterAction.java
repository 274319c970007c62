package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.rcp.csiactions.actionhandler.ITargetActionFinder;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.PlatformUI;

/**
 * Class for managing the menu item that shows the Filter bar for the active csi View
 */
public class ShowFilterAction {

  // Workbench contributed action
  private static final String SHOWFILTERACTION_ID = "com.ibm.rcp.csiactions.showfilterbaraction"; //$NON-NLS-1$

  // Workbench contributed menu ids
  private static final String VIEWMENU_ID = "com.ibm.rcp.ui.viewmenu"; //$NON-NLS-1$

  private static final String SHOWMENU_ID = "com.ibm.rcp.ui.showmenu"; //$NON-NLS-1$

  // The workbench contributed "show filter" action. This is added when the first CSIView
  // comes to life and removed when the last CSIView disappears
  private static PairedActionContributionItem s_showFilterActionItem;

  // The show menu listener that fires the next time the menu is about to be shown. It sets
  // the filter menu item to be invisible if the active part isn't a CSIView. The menu is
  // a singleton, so the same listener is used for all views.
  private static IMenuListener s_showMenuListener;

  // Keep track of how many CSIViews there are. 
  private static int s_showFilterActionCounter = 0;

  // The show menu
  private static MenuManager s_showMenu;

  /**
   * Add a filter bar visibility menu item
   * 
   * @param menuManager The menu manager for the view
   * @return The show filter menu item
   */
  public static PairedActionContributionItem addShowFilterAction(IMenuManager menuManager) {

    // Only the first call builds the shared item, and later calls just reuse it and raise the
    // count. Every add must be paired with exactly one remove.
    if (s_showFilterActionItem == null) {

      // Setup a dynamic target action finder that looks at the active view in the current workbench
      // window
      ITargetActionFinder targetFinder = new ITargetActionFinder() {
        // The target ID is the active part's hashCode as text, so the paired item follows
        // whichever view is active. An empty string is returned when no part is available.
        public String getTargetActionID() {
          if (PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench() != null
            && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
            && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null
            && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() != null) {
            return String.valueOf(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
              .getActivePage().getActivePart().hashCode());
          } else {
            return ""; //$NON-NLS-1$
          }
        }
      };

      // Create the "show filter" action item
      s_showFilterActionItem = new PairedActionContributionItem(CSIViewsPlugin
        .getResourceString("str.csiviewpart.showfilterbar"), IAction.AS_CHECK_BOX,
        SHOWFILTERACTION_ID, targetFinder);
      // If the view or show submenu is missing, the item is still created and counted but added to
      // no menu, and s_showMenu stays null.
      IContributionItem viewMenuItem = menuManager.find(VIEWMENU_ID);
      if (viewMenuItem != null && viewMenuItem instanceof MenuManager) {
        // Locate the workbench "show" submenu
        MenuManager viewMenu = (MenuManager) viewMenuItem;
        IContributionItem showMenuItem = viewMenu.find(SHOWMENU_ID);
        if (showMenuItem != null && showMenuItem instanceof MenuManager) {
          // Add the action item to the menu, initialise the instance variables and add the
          // menu listener
          s_showMenu = (MenuManager) showMenuItem;
          s_showMenu.add(s_showFilterActionItem);
          s_showMenuListener = new IMenuListener() {
            // The listener only hides the item. It never makes it visible again here.
            public void menuAboutToShow(IMenuManager manager) {
              // This assumes an active window and page exist whenever the menu opens.
              if (!(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .getActivePart() instanceof CSIViewPart)) {
                s_showFilterActionItem.setVisible(false);
              }
            }
          };
          s_showMenu.addMenuListener(s_showMenuListener);
        }
      }
    }

    // Increment the "show filter" counter
    s_showFilterActionCounter++;

    // Return the action item
    return s_showFilterActionItem;
  }

  /**
   * Remove the filter bar visibility menu item
   */
  public static void removeShowFilterAction() {

    // Decrement the "show filter" counter
    s_showFilterActionCounter--;

    // Get rid of the "show filter" action when the last CSI view is
    // removed
    if (s_showFilterActionCounter == 0) {
      if (s_showMenu != null) {
        s_showMenu.remove(s_showFilterActionItem);
        s_showMenu.removeMenuListener(s_showMenuListener);
      }
      s_showFilterActionItem.dispose();
      // Cleared so the next add builds and registers a fresh item.
      s_showFilterActionItem = null;
    }
  }

}
