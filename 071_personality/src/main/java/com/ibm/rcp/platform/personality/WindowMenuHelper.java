package com.ibm.rcp.platform.personality;

import com.ibm.rcp.platform.personality.internal.IPlaceHolderListener;
import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.platform.personality.internal.PlaceHolderControlEvent;
import com.ibm.rcp.platform.personality.internal.actions.PerspectiveAction;
import com.ibm.rcp.platform.personality.internal.actions.WindowAction;
import com.ibm.rcp.platform.personality.internal.actions.WindowMenuAction;
import com.ibm.rcp.platform.personality.internal.widgets.SwitcherSaveRestoreState;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;

/**
 * Helper class to facilitate the Window menu for both sidebar perspective switcher and tabbed
 * perspective switcher.
 * 
 */

public class WindowMenuHelper {

  /**
   * These listeners are kept so removeListeners can unregister the same instances that were added.
   */
  private IWindowListener windowListener;
  // Map of perspectiveID to PerspectiveAction
  private Map perspectiveActions = new HashMap();
  private PerspectiveAdapter perspectiveListener;
  private TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher;
  private IPropertyChangeListener propertyChangeListener;
  private IPlaceHolderListener placeHolderListener;

  /**
   * Names longer than this are cut to 50 characters plus "...". For example, a 60-character label
   * becomes 53 characters.
   */
  private static final int MAX_TEXT_LENGTH = 50;
  private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$
  /** The group ID for the window items */
  public static String WINDOW_ITEMS_GROUP = "windowItems"; //$NON-NLS-1$

  /**
   * Add listeners for sidebar perpective switcher.
   * 
   * @param windowMenu menu manager for the window menu.
   * @param parentWindow parent window to which listener is added.
   */
  public void addListeners(final MenuManager windowMenu, final IWorkbenchWindow parentWindow) {

    // With a null menu, nothing is created or registered.
    if (windowMenu != null) {
      this.windowListener = new IWindowListener() {

        public void windowActivated(IWorkbenchWindow window) {
        }

        public void windowClosed(IWorkbenchWindow window) {
          // Removes the item whose id is the closed window's hashCode as text. If no item matches,
          // only the refresh happens.
          windowMenu.remove(Integer.toString(window.hashCode()));
          refresh(windowMenu);
        }

        public void windowDeactivated(IWorkbenchWindow window) {
        }

        public void windowOpened(IWorkbenchWindow window) {
          // The owning window gets no entry for itself.
          if (window == parentWindow) {
            return;
          }
          WindowAction windowAction = new WindowAction(window);
          WindowMenuAction windowMenuAction = new WindowMenuAction(windowAction);
          windowMenuAction.setMenu(windowMenu);
          ActionContributionItem item = new ActionContributionItem(windowMenuAction);
          windowMenu.appendToGroup(WINDOW_ITEMS_GROUP, item);
          // The workbench tells windowClosed only after the window's shell is disposed, and the
          // menu is updated in between (as the closing window's context goes), so the item goes
          // with the shell. It is disposed too, so its menu item goes at once: the workbench's model
          // of the menu keeps a removed item until the window's action bars update, and each
          // showing of the menu updates the model's items before the menu drops removed ones.
          window.getShell().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
              windowMenu.remove(item);
              item.dispose();
            }
          });
        }

      };
      parentWindow.getWorkbench().addWindowListener(windowListener);

      this.perspectiveListener = new PerspectiveAdapter() {
        public void perspectiveClosed(IWorkbenchPage iWorkbenchPage,
            IPerspectiveDescriptor iPerspectiveDescriptor) {
          
          Object args[] = { "Window menu - perspectiveClosed", //$NON-NLS-1$
              iPerspectiveDescriptor.getId(),
              iPerspectiveDescriptor.getLabel()};
          logger.log(Level.FINE, NLS.bind(Messages.perspectiveinfo, args));
          
          // Both the menu item and the tracked action are dropped. If the perspective is opened
          // again, it gets a fresh action.
          windowMenu.remove(iPerspectiveDescriptor.getId());
          PerspectiveAction action = (PerspectiveAction) perspectiveActions
              .remove(iPerspectiveDescriptor.getId());
          if (action != null) {
            action.dispose();
          }
          refresh(windowMenu);
        }

        public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor descriptor) {
          
          Object args[] = { "Window menu - perspectiveOpened", //$NON-NLS-1$
              descriptor.getId(),
              descriptor.getLabel()};
          logger.log(Level.FINE, NLS.bind(Messages.perspectiveinfo, args));
          
          // Skips perspectives that already have an item, so reopening adds no duplicate. A
          // non-null item that is not an ActionContributionItem would fail this cast.
          if (((ActionContributionItem) windowMenu.find(descriptor.getId())) == null) {
            PerspectiveAction action = new PerspectiveAction(descriptor, page, null, null) {
              // Overrides the default getText(), to allow truncating of the
              // name and appending an '@' to names that contain one
              public String getText() {
                String name = super.getText();
                // Truncation comes before the @ check. An @ only beyond character 50 is cut away
                // and adds nothing. For example, "Mail@Home" becomes "Mail@Home@".
                return processAtSign(truncateText(name));
              }

              public ImageDescriptor getImageDescriptor() {
                // A null image keeps these menu entries text only.
                return null;
              }
            };

            perspectiveActions.put(descriptor.getId(), action);
            WindowMenuAction menuAction = new WindowMenuAction(action);
            menuAction.setMenu(windowMenu);

            // Check if the label has been updated and use it if needed
            String perspLabel = SwitcherSaveRestoreState.getPerspectiveText(descriptor.getId());
            // A saved label replaces the descriptor's label. getText still truncates it.
            if (perspLabel != null) {
              action.setText(perspLabel);
            }

            // Keeps menu order matching the tab order. With tabs A, B, C and C already in the
            // menu, opening B inserts it before C. If the tab is last, isn't found, or its next
            // tab has no menu item yet, the item goes to the end of the group.
            if (tabbedPerspectiveSwitcher != null) {
              int index = tabbedPerspectiveSwitcher.indexOf(descriptor.getId());
              int switcherCount = tabbedPerspectiveSwitcher.getItems().length;
              // index < count - 1 keeps index + 1 inside the items array.
              if ((index >= 0) && (index < (switcherCount - 1))) {
                String nextItemId = tabbedPerspectiveSwitcher.getItems()[index + 1].getId();
                if (windowMenu.find(nextItemId) != null) {
                  windowMenu.insertBefore(nextItemId, menuAction);
                }
                else {
                  windowMenu.appendToGroup(WINDOW_ITEMS_GROUP, menuAction);
                }
              } else {
                windowMenu.appendToGroup(WINDOW_ITEMS_GROUP, menuAction);
              }
            }
            else {
              windowMenu.appendToGroup(WINDOW_ITEMS_GROUP, menuAction);
            }
          }
        }
      };

      parentWindow.addPerspectiveListener(perspectiveListener);

    }
  }

  /**
   * Add listeners for tabbed perspective switcher.
   * 
   * @param windowMenu menu manager for the window menu.
   * @param tabbedPerspectiveSwitcher the tabbedPerspectiveSwitcher instance.
   */
  public void addListeners(final MenuManager windowMenu,
      TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher) {

    this.tabbedPerspectiveSwitcher = tabbedPerspectiveSwitcher;

    // Listener that updates the text for the perspective corresponding to the
    // property change Note that
    // the action is found based on the perspective descriptor id
    propertyChangeListener = new IPropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        // Only this property is handled. Its source must be an IPerspectiveDescriptor and its new
        // value a String.
        if (event.getProperty().equals("PERSPECTIVE_LABEL_PROP")) {
          IPerspectiveDescriptor desc = (IPerspectiveDescriptor) event.getSource();
          ActionContributionItem found = (ActionContributionItem) windowMenu.find(desc.getId());
          if (found != null) {
            // The new text still passes through the action's truncating getText.
            found.getAction().setText((String) event.getNewValue());
          }
        }
      }
    };
    tabbedPerspectiveSwitcher.addPropertyChangeListener(propertyChangeListener);

    // Listener that adds the tab as a menu item in the Window menu
    placeHolderListener = new IPlaceHolderListener() {
      public void placeHolderCreated(PlaceHolderControlEvent event) {
        IPerspectiveDescriptor desc = event.getPerspectiveDescriptor();
        IWorkbenchPage page = event.getWorkbenchPage();
        // Unlike the sidebar path, this text gets no @ handling, and the action is not kept in
        // perspectiveActions.
        PerspectiveAction action = new PerspectiveAction(desc, page, null, null) {
          // Overrides the default getText(), to allow truncating of the name
          public String getText() {
            String name = super.getText();
            name = truncateText(name);
            return name;
          }

          public ImageDescriptor getImageDescriptor() {
            return null;
          }
        };

        WindowMenuAction menuAction = new WindowMenuAction(action);
        menuAction.setMenu(windowMenu);

        String perspLabel = SwitcherSaveRestoreState.getPerspectiveText(desc.getId());
        if (perspLabel != null) {
          action.setText(perspLabel);
        }

        windowMenu.appendToGroup(WINDOW_ITEMS_GROUP, menuAction);
      }

      public void placeHolderRemoved(PlaceHolderControlEvent event) {
        IPerspectiveDescriptor desc = event.getPerspectiveDescriptor();
        // An event without a descriptor leaves the menu untouched.
        if (desc != null) {
          windowMenu.remove(desc.getId());
          refresh(windowMenu);
        }
      }
    };
    tabbedPerspectiveSwitcher.addPlaceHolderListener(placeHolderListener);
  }

  /**
   * Removes the listeners.
   * 
   * @param parentWindow the parent window.
   */
  public void removeListeners(IWorkbenchWindow parentWindow) {
    parentWindow.getWorkbench().removeWindowListener(windowListener);
    parentWindow.removePerspectiveListener(perspectiveListener);

    // The tabbed listeners exist only if the tabbed addListeners was called.
    if (this.tabbedPerspectiveSwitcher != null) {
      this.tabbedPerspectiveSwitcher.removePropertyChangeListener(propertyChangeListener);
      this.tabbedPerspectiveSwitcher.removePlaceHolderListener(placeHolderListener);
    }
  }

  /**
   * Truncates the text to MAX_TEXT_LENGTH so that the menu isn't too wide.
   * 
   * @param name the text string.
   * @return the truncated string.
   */
  private static String truncateText(String name) {
    StringBuffer truncated = new StringBuffer();

    // name must be non-null. Text of 50 characters or fewer is returned unchanged.
    if (name.length() <= MAX_TEXT_LENGTH) {
      truncated.append(name);
    }
    else {
      truncated.append(name.substring(0, MAX_TEXT_LENGTH));
      truncated.append("..."); //$NON-NLS-1$
    }
    return truncated.toString();
  }

  /**
   * Appends an @ sign to text that contains one, so that the text is not cut at an @ sign when
   * shown in a menu.
   * 
   * @param in the text string.
   * @return the processed string.
   */
  private static String processAtSign(String in) {
    String ret = in;
    if (ret.indexOf("@") > -1) {
      ret += "@";
    }
    return ret;
  }

  /**
   * Refreshes the contributions to the window menu.
   * 
   * @param mm a menu manager to be refreshed.
   */
  private void refresh(MenuManager mm) {

    IContributionItem[] menuitems = mm.getItems();
    for (int i = 0; i < menuitems.length; i++) {
      // Re-reads each remaining item's text, so labels and truncation are current after a removal.
      menuitems[i].update(IAction.TEXT);
    }
  }

}
