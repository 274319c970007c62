package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * The parameter to the switch method.
 * 
 * @deprecated The switcher service is no longer supported.
 */
public final class SwitcherParam {
  /**
   * Constant definition for the mode, constant that does not force over other modes.
   */
  public final static int DEFAULT = 0;

  /**
   * Constant definition for the mode, constant that goes to open a new tab.
   */
  public final static int NEW_TAB = 1;

  /**
   * Constant definition for the mode, constant that goes to open a n tab in the same group of the
   * current one.
   */
  public final static int GROUPED_TAB = 2;

  /**
   * Constant definition for the mode, constant that goes to open a new window.
   */
  public final static int NEW_WINDOW = 3;

  /**
   * The mode is meant to be DEFAULT, NEW_TAB, GROUPED_TAB or NEW_WINDOW, but setMode stores any
   * int unchecked.
   */
  private int mode = DEFAULT;

  private String viewId;
  private String secondaryId;

  private String perspectiveId;

  private String personalityId;

  /**
   * Null means no extra group settings.
   */
  private SwitcherGroupInfo groupInfo;
  private IWorkbenchWindow window;

  private String title;
  /**
   * showTitleBar starts false, while the constructor sets showPerspective to true.
   */
  private boolean showTitleBar;

  private Object input;
  
  private boolean showPerspective;

  /**
   * Trace
   */
  private static final String CLAZZ_NAME = SwitcherParam.class.getName();

  private static final String PKG = SwitcherParam.class.getPackage().getName();

  private static Logger logger = Logger.getLogger(PKG);
  
  /**
   * Constructor.
   * 
   * @param window The parent window.
   */
  public SwitcherParam(final IWorkbenchWindow window) {
    // Every instance logs a deprecation warning at WARNING level when it is built.
    String traceMsg = "";

    // The window is fixed here. There is no setter, so it cannot change after construction.
    this.window = window;
    this.groupInfo = null;
    // Perspectives are shown unless setShowPerspective(false) is called.
    this.showPerspective = true;
    traceMsg = MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME);
    logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", traceMsg);
  }

  /**
   * Set mode.
   * 
   * @param mode the mode.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Get mode.
   * 
   * @return the mode.
   */
  public int getMode() {
    return mode;
  }

  /**
   * Get personality Id.
   * 
   * @return personality Id.
   */
  public String getPersonalityId() {
    return personalityId;
  }

  /**
   * Set personality Id.
   * 
   * @param personalityId the personality Id.
   */
  public void setPersonalityId(String personalityId) {
    this.personalityId = personalityId;
  }

  /**
   * Get perspective Id.
   * 
   * @return perspective Id.
   */
  public String getPerspectiveId() {
    return perspectiveId;
  }

  /**
   * Set perspective Id.
   * 
   * @param perspectiveId the perspective Id.
   */
  public void setPerspectiveId(String perspectiveId) {
    this.perspectiveId = perspectiveId;
  }

  /**
   * Get view Id.
   * 
   * @return view Id.
   */
  public String getViewId() {
    return viewId;
  }

  /**
   * Set view Id.
   * 
   * @param viewId view Id.
   */
  public void setViewId(String viewId) {
    this.viewId = viewId;
  }

  /**
   * Get secondary Id.
   * 
   * @return secondary Id.
   */
  public String getSecondaryId() {
    return secondaryId;
  }

  /**
   * Set secondary Id.
   * 
   * @param secondaryId secondary Id.
   */
  public void setSecondaryId(String secondaryId) {
    this.secondaryId = secondaryId;
  }

  /**
   * Get the parent window.
   * 
   * @return the parent window.
   */
  public IWorkbenchWindow getWindow() {
    return window;
  }

  /**
   * Get the title. The title is the "text" of a tab folder. This parameter is used if and only if
   * the view will be stored out of a tab folder.
   * 
   * @return the title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Set the title. The title is the "text" of a tab folder. This parameter is used if and only if
   * the view will be stored out of a tab folder.
   * 
   * @param title the title.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Get the group info, if the view must be switched out of a tab folder.
   * 
   * @return the group info.
   */
  public SwitcherGroupInfo getGroupInfo() {
    return groupInfo;
  }

  /**
   * Set the group info object, if the view must be switched out of a tab folder.
   * 
   * @param groupInfo the group info.
   */
  public void setGroupInfo(SwitcherGroupInfo groupInfo) {
    this.groupInfo = groupInfo;
  }

  /**
   * Set the view's input bean, if any.
   * 
   * @param input bean to be initialized into the target view.
   */
  public void setInput(Object input) {
    // The reference is stored as is, so later changes to the bean are visible through getInput.
    this.input = input;
  }

  /**
   * Get the bean, input of the view.
   * 
   * @return the bean.
   */
  public Object getInput() {
    return input;
  }

  /**
   * Get show title bar parameter - if switch over views.
   * 
   * @return show title bar.
   */
  public boolean getShowTitleBar() {
    return showTitleBar;
  }

  /**
   * Set show title bar parameter - if switch over views.
   * 
   * @param showTitleBar should the title bar be visible.
   */
  public void setShowTitleBar(boolean showTitleBar) {
    this.showTitleBar = showTitleBar;
  }

  /**
   * Set show perspective parameter - if switch over perspective.
   *
   * @param showPerspective should the perspective be visible.
   */
  public void setShowPerspective(boolean showPerspective) {
    this.showPerspective = showPerspective;
    
  }

  /**
   * Get show perspective parameter - if switch over perspective.
   * 
   * @return show perspective.
   */
  public boolean isShowPerspective() {
    return showPerspective;
  }
}
