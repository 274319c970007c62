package com.ibm.rcp.jface.launcher;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class that defines additional settings of the group where a view is switched. In some cases in
 * order not to destroy existing groups, this class may be set to the SwitcherService in order to be
 * attached to this group during a switch. Note that existing settings may be overridden if the
 * group already exists during a switch.
 * 
 * @deprecated The switcher service is no longer supported.
 */
public class SwitcherGroupInfo {
  /**
   * The group has no root element.
   */
  public final static int GROUPSTYLE_NOROOT = 0x00002;
  /**
   * The element has no drop down menu.
   */
  public final static int GROUPSTYLE_NODROPDOWN_MENU = 0x00004;
  /**
   * Default behavior: the group, if no exits, is created with all standard menus.
   */
  public final static int GROUPSTYLE_DEFAULT = 0x00000;
  /**
   * The styles are bit flags and can be combined with OR. For example, GROUPSTYLE_NOROOT |
   * GROUPSTYLE_NODROPDOWN_MENU gives 0x6, and 0 means default.
   */
  private int groupStyle = GROUPSTYLE_DEFAULT;

  /**
   * Trace
   */
  private static final String CLAZZ_NAME = SwitcherGroupInfo.class.getName();

  private static final String PKG = SwitcherGroupInfo.class.getPackage().getName();

  private static Logger logger = Logger.getLogger(PKG);
  
  /**
   * Get group style.
   * 
   * @return group style.
   */
  public int getGroupStyle() {
    String traceMsg = "";

    // Every call logs a deprecation warning at WARNING level, so reading the style has a logging
    // side effect.
    traceMsg = MessageFormat.format(Messages.getString("com.ibm.rcp.jfaceex.launcher.Deprecated"), CLAZZ_NAME);
    logger.logp(Level.WARNING, CLAZZ_NAME, "<constructor>", traceMsg);
    
    return groupStyle;
  }

  /**
   * Set group style.
   * 
   * @param groupStyle defines a group style.
   */
  public void setGroupStyle(int groupStyle) {
    // The value is stored as given and is not checked against the defined flags.
    this.groupStyle = groupStyle;
  }

}
