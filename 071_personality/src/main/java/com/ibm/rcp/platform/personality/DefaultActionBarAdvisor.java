package com.ibm.rcp.platform.personality;

import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.ui.IThemeConstants;
import com.ibm.rcp.ui.actions.ProgressRegionContributionItem;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.internal.controlset.ToolBarExtensionChangeHandler;
import com.ibm.rcp.ui.internal.controlset.actions.ToolBarMenuManager;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

/**
 * This is the default action bar advisor for Platform. It defers to ActionBuilder for most of the
 * work.
 * 
 */
public class DefaultActionBarAdvisor extends ActionBarAdvisor
    implements IThemeConstants {

  /**
   * The original / created platform personality. This is retained for possible use later: for
   * example, reopening the CoolBar.
   */
  private IPlatformPersonality platformPersonality;

  /**
   * The action builder.
   */
  protected DefaultActionBuilder actionBuilder;

  /**
   * The workbench window.
   */
  private IWorkbenchWindow window;

  /**
   * Taken once in the constructor from the action bar configurer. fillActionBars passes it to the
   * builder and to the extension helpers.
   */
  private IWorkbenchWindowConfigurer windowConfigurer;

  /**
   * This constructor takes in the original platform personality, which is retained. It is only set
   * initially.
   * 
   * @param platformPersonality an implementation of IPlatformPersonality
   * @param actionBarConfigurer the action bar configurer
   */
  public DefaultActionBarAdvisor(IPlatformPersonality platformPersonality,
      IActionBarConfigurer actionBarConfigurer) {
    super(actionBarConfigurer);
    this.platformPersonality = platformPersonality;
    this.windowConfigurer = actionBarConfigurer.getWindowConfigurer();
    window = actionBarConfigurer.getWindowConfigurer().getWindow();
    // Called from the constructor, so an override runs before any subclass field initializers or
    // subclass constructor body.
    this.actionBuilder = initializeActionBuilder(platformPersonality, window);
    // Publishes the builder under the "builder" key, so code holding only the window configurer
    // can reach it. Whatever initializeActionBuilder returns, including an override's result, is
    // what gets stored.
    this.windowConfigurer.setData("builder", this.actionBuilder);
  }

  /**
   * Instantiates and returns the action builder for the specified personality and window. May be
   * overridden for custom action builders.
   * 
   * @param personality The personality
   * @param window The window
   * @return The action builder
   */
  protected DefaultActionBuilder initializeActionBuilder(IPlatformPersonality personality,
      IWorkbenchWindow window) {
    DefaultActionBuilder builder = new DefaultActionBuilder(personality, window);
    // The exit menu is offered only when no restricted workbench service is available.
    builder.setShowExitMenu(PlatformPersonalityPlugin.getRestrictedWorkbenchService() == null);
    return builder;
  }

  /**
   * Fills the action bars. The argument indicates what things are to be contributed to the action
   * bar from Eclipse's standpoint. All of the actual creation of the stuff contributed to the
   * action bar is delegated to the action builder, so there are no actions defined here. This
   * method calls the appropriate methods of the builder, depending on the value of the argument.
   * 
   * To fully understand what is going on here, one must be familiar with how Eclipse interacts with
   * the action bar.
   * 
   * @param flags indicates what to fill, and if only the contribution items to the menu should be
   *        filled (if any items are already created).
   */
  public void fillActionBars(int flags) {
    // A proxy fill only repopulates the menu bar from actions that already exist. Any other fill
    // creates the actions and populates them. The cool bar and status line flags are checked
    // independently either way.
    if ((flags & ActionBarAdvisor.FILL_PROXY) != 0) {
      if ((flags & ActionBarAdvisor.FILL_MENU_BAR) != 0) {
        actionBuilder.populateMenuBar(getActionBarConfigurer());
      }
    }
    else {
      // This is the usual case
      actionBuilder.makeAndPopulateActions(windowConfigurer, getActionBarConfigurer());
    }
    // The builder's cool bar items go in first, then extension contributions, both into the cool
    // bar the personality published in the window context (the one its window draws). The cast
    // requires the window to be the internal WorkbenchWindow class.
    if ((flags & ActionBarAdvisor.FILL_COOL_BAR) != 0) {
      actionBuilder.fillCoolBar(ControlSetHelper.getCoolBarManager(window));
      // Create any extension contributions
      ControlSetHelper helper = ControlSetHelper.getInstance();
      helper.fillCoolBar(windowConfigurer);
      new ToolBarExtensionChangeHandler((WorkbenchWindow)window);
    }
    // Runs on every fill, whatever the flags. The builder's submenu must be a ToolBarMenuManager
    // or null; null skips the update.
    ToolBarMenuManager mgr = (ToolBarMenuManager) actionBuilder.getToolBarSubMenu();
    if (mgr != null) {
    	mgr.update(false);
    }
    // The progress region is appended before the extension contributions are added.
    if ((flags & ActionBarAdvisor.FILL_STATUS_LINE) != 0) {
      // Create the Progress Region
      fillStatusLine();
      // Create any extension contributions
      ControlSetHelper helper = ControlSetHelper.getInstance();
      helper.fillStatusLine(windowConfigurer);
    }
  }

  /**
   * Creates the status line, with the progress region if its visible property is true.
   */
  private void fillStatusLine() {
    // See if the progress region was disabled
    final IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
    final ITheme currentTheme = themeManager.getCurrentTheme();
    // When the current theme gives false here, the status line gets no progress region.
    boolean isVisible = currentTheme.getBoolean("com.ibm.rcp.platform.PROGRESS_REGION_VISIBLE");
    if (isVisible) {
      // Set up the progress region on the right
      ProgressRegionContributionItem progressRegion = new ProgressRegionContributionItem(
          getActionBarConfigurer().getWindowConfigurer().getWindow());
      // END_GROUP places the progress region at the right end of the status line.
      ControlSetHelper.getStatusLineManager(window).appendToGroup(StatusLineManager.END_GROUP,
          progressRegion);
    }
  }

  /**
   * Gets the action builder for this object. Needed by others classes.
   * 
   * @return The builder
   */
  DefaultActionBuilder getActionBuilder() {
    return actionBuilder;
  }

  /**
   * Gets a flag that tells whether the Cool Bar is visible. The answer is taken from the setting of
   * the platform personality.
   * 
   * @return true if the Cool Bar is visible
   */
  public boolean isCoolBarVisible() {
    // Visibility state lives only in the personality, so these getters always reflect the setters
    // below and any other writer of the personality.
    return this.platformPersonality.getShowToolBar();
  }

  /**
   * Gets a flag that tells whether the Status Line is visible. The answer is taken from the setting
   * of the platform personality.
   * 
   * @return true if the Status Line is visible, false otherwise
   */
  public boolean isStatusLineVisible() {
    return this.platformPersonality.getShowStatusLine();
  }

  /**
   * Sets the visibility of the Cool Bar.
   * 
   * @param visible True if to be visible
   */
  public void setCoolBarVisible(boolean visible) {
    platformPersonality.setShowToolBar(visible);
  }

  /**
   * Sets the visibility of the Status Line.
   * 
   * @param visible True if to be visible
   */
  public void setStatusLineVisible(boolean visible) {
    platformPersonality.setShowStatusLine(visible);
  }

}
