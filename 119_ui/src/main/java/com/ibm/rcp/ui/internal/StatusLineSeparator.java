package com.ibm.rcp.ui.internal;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * Custom separator class used to draw vertical bar
 * separator for the StatusLine
 *
 */
public class StatusLineSeparator extends ContributionItem {
  
  private int style;
  public static final String SEPARATOR_ID = "separator"; //$NON-NLS-1$
  
  /**
   * Constructor param to draw vertical bar type separator
   * @param style - SWT.HORIZONTAL or SWT.VERTICAL
   */
  public StatusLineSeparator(int style) {
    // Every instance shares this id, so separators cannot be told apart by id.
    super(SEPARATOR_ID);
    this.style = style;
  }

  public void fill(Composite parent) {
    // The Label is the only control contributed. SWT.SEPARATOR makes it draw a line in the given
    // orientation.
    new Label(parent, style | SWT.SEPARATOR);
  }
  
  public boolean isSeparator() {
    return true;
  }

}
