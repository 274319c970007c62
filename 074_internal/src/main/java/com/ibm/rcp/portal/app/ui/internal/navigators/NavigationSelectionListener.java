package com.ibm.rcp.portal.app.ui.internal.navigators;

/**
 * Told by a navigation viewer when the user picks another navigation element
 */
public interface NavigationSelectionListener {
  /**
   * The selection changed
   * 
   * @param data
   *          the navigation element that was picked
   */
  public void selectionChanged(Object data);
}
