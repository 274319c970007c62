package com.ibm.rcp.platform.personality;

import com.ibm.rcp.ui.shelf.ShelfPage;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This interface represents platform personality, providing methods to adjust the UI as needed for
 * each personality. This includes where elements are shown, what is there, and how to create
 * things.
 *
 */

public interface IPlatformPersonality {

  /**
   * Property (Boolean) to indicate if pagebook (and it's view menu toolbar) is collapsed
   * 
   */
  public static final String PAGE_SWITCHER_COLLAPSED = "pageSwitcherCollapsed";

  /**
   * Property (Boolean) to indicate if side shelf is collapsed
   * 
   */
  public static final String SIDE_SHELF_COLLAPSED = "sideShelfCollapsed";

  /**
   * Property (Boolean) to indicate if banner bar is collapsed
   * 
   */
  public static final String BANNER_BAR_COLLAPSED = "bannerBarCollapsed";

  /**
   * Property (Boolean) to indicate if tool bar is collapsed
   * 
   */
  public static final String TOOL_BAR_COLLAPSED = "toolBarSCollapsed";

  /**
   * Property (Boolean) to indicate if status line is collapsed
   * 
   */
  public static final String STATUS_LINE_COLLAPSED = "statusLineCollapsed";

  /**
   * Property (Object) representing IPlatformPersonality instance
   *
   */
  public static final String PLATFORM_PERSONALITY = "platformPersonality";

  /**
   * Sets in the platform personality if its page switcher should be shown.
   * 
   * @param toShow true if the switcher should be shown, false otherwise.
   */
  public void setShowSwitcher(boolean toShow);

  /**
   * Returns whether or not the page switcher should be shown.
   * 
   * @return true if the page switcher should be shown, false otherwise.
   */
  public boolean getShowSwitcher();

  /**
   * Sets in the platform personality if its banner should be shown.
   * 
   * @param toShow true if the banner should be shown, false otherwise.
   */
  public void setShowBanner(boolean toShow);

  /**
   * Returns whether or not the banner should be shown.
   * 
   * @return true if the banner should be shown, false otherwise.
   */
  public boolean getShowBanner();

  /**
   * Sets in the platform personality if its shelf should be shown.
   * 
   * @param toShow true if the shelf should be shown, false otherwise.
   */
  public void setShowShelf(boolean toShow);

  /**
   * Returns whether or not the shelf should be shown.
   * 
   * @return true if the shelf should be shown, false otherwise.
   */
  public boolean getShowShelf();

  /**
   * Sets in the platform personality if its toolbar should be shown.
   * 
   * @param toShow true if the toolbar should be shown, false otherwise.
   */
  public void setShowToolBar(boolean toShow);

  /**
   * Returns whether or not the toolbar should be shown.
   * 
   * @return true if the toolbar should be shown, false otherwise.
   */
  public boolean getShowToolBar();

  /**
   * Sets in the platform personality if its status line should be shown.
   * 
   * @param toShow true if the status line should be shown, false otherwise.
   */
  public void setShowStatusLine(boolean toShow);

  /**
   * Returns whether or not the status line should be shown.
   * 
   * @return true if the status line should be shown, false otherwise.
   */
  public boolean getShowStatusLine();

  /**
   * Returns whether or not the window menu exists (made on createWindowContents). This ensures that
   * a window menu really exists.
   * 
   * @return true if the menu bar exists, false otherwise.
   */
  public boolean getWindowMenuExists();

  /**
   * Returns whether or not Kiosk mode is enabled.
   * 
   * @return true if the Kiosk mode is enabled, false otherwise.
   */
  public boolean getKioskMode();

  /**
   * Returns whether or not the toolbar exists (made on createWindowContents). This ensures that a
   * toolbar really exists.
   * 
   * @return true if the toolbar exists, false otherwise.
   */
  public boolean getToolbarExists();

  /**
   * Returns whether or not the banner exists (made on createWindowContents). This ensures that a
   * banner really exists.
   * 
   * @return true if the banner exists, false otherwise.
   */
  public boolean getBannerExists();

  /**
   * Returns whether or not the shelf exists (made on createWindowContents). This ensures that a
   * shelf really exists.
   * 
   * @return true if the shelf exists, false otherwise.
   */
  public boolean getShelfExists();

  /**
   * Gets a shelf page based on its ID
   * 
   * @param filter A filtering string built from category unique identifiers separated by a "/"
   *        character. For example, to access shelf pages, IShelfPage.THE_SHELF+"/shelfPages". The
   *        default value for id is "/"
   * @return ShelfPage Theligthweight version of ShelfPage found, null otherwise.
   */
  public ShelfPage getShelfPage(String filter);

  /**
   * @return The array of IShelfPage instances in the shelf.
   */
  public ShelfPage[] getAllShelves();

  /**
   * Gets the resize shelf action.
   * 
   * @param parent The parent control
   * @param shelfPageId The ID of the shelf page
   * @return The resize shelf action
   */
  public IAction getResizeShelfAction(Control parent, String shelfPageId);

  /**
   * Adds a property change listener for status line, tool bar visibility and shelf location.
   * 
   * @param listener The IPropertyChangeListener resizeShelfAction
   */
  public void addPropertyChangeListener(IPropertyChangeListener listener);

  /**
   * Removes a property change listener for status line, tool bar visibility and shelf location.
   * 
   * @param listener The IPropertyChangeListener resizeShelfAction
   */
  public void removePropertyChangeListener(IPropertyChangeListener listener);

  /**
   * Finds or creates a key in the menu bar under which the dock launcher action group will be shown
   * using its group marker. If the key does not exists in the menu bar, the action group is never
   * shown.
   * 
   * @return the group marker key
   */
  public IContributionItem getDockLauncherActionContribution();

  /**
   * Creates the contents of the window depending on personality. It draws the dock launcher
   * component, banner, shelf, page switcher, and so on.
   * 
   * @param parent The SWT window
   */
  public void createWindowContents(Composite parent);
  
  /**
   * When the entire page contents have been made, it is needed to use that a given (or all) pages
   * for setting editor state, backgrounds, and so on. This method gets the appropriate composite.
   * 
   * @return The Composite representing a page
   */
  public Control getPageComposite();

}
