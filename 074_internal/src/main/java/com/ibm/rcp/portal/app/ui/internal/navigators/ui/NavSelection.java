package com.ibm.rcp.portal.app.ui.internal.navigators.ui;

import org.eclipse.jface.viewers.ISelection;

/**
 * The navigation selection
 */
public class NavSelection implements ISelection {
  /**
   * The selection
   */
  Object selection;

  /**
   * Create an instance of <code>NavSelection</code>
   * 
   * @param in
   *          the data for selection
   */
  public NavSelection(final Object in) {
    // save the input
    this.selection = in;
  }

  /**
   * @see org.eclipse.jface.viewers.ISelection#isEmpty()
   */
  public boolean isEmpty() {
    // This always reports non-empty, even when it was built with null input.
    return false;
  }
}
