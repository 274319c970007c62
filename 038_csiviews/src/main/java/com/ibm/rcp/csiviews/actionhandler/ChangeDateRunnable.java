package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.part.ViewPart;

/**
 * Handle changing the date of a CSIViewPart.
 * <p>
 * This Runnable should be delegated to the UI thread using {@link org.eclipse.swt.widgets.Display}
 * 
 * e.g, Display.getDefault().syncExec(ChangeDateRunnable);
 */
public class ChangeDateRunnable implements Runnable {

  public static final String CHANGE_DATE_ACTION = "SetSelectedDate";

  private static final String CLAZZ_NAME = ChangeDateRunnable.class.getName();

  /**
   * Bound to the csiviews bundle, so the SEVERE messages below are bundle keys, not literal text.
   */
  final static Logger _logger = Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews");

  private PropertyChangeEvent helper;

  private ViewPart viewPart;

  /**
   * Constructs the ChangeDateRunnable.
   */
  public ChangeDateRunnable(PropertyChangeEvent helper, ViewPart viewPart) {
    this.helper = helper;
    this.viewPart = viewPart;
  }

  /**
   * The value must be a single Date and the view a CSIViewPart. Any other combination logs a
   * SEVERE key and changes nothing. A null view returns before the event is read.
   */
  public void run() {
    ViewPart view = viewPart;
    if (view == null) {
      if (_logger.isLoggable(Level.SEVERE)) {
        _logger.log(Level.SEVERE, "err.changecalendardateaction.target.view.not.found");
      }
      return;
    }

    // attempt to extract the Date
    Object value = helper.getPropertyValue().getValue();

    if (value instanceof Date) {
      // the view must be a CSIViewPart before proceeding
      if (view instanceof CSIViewPart) {
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.finest("Successfully processed incoming action");
        }
        ((CSIViewPart) view).setProperty("com.ibm.rcp.ui.viewers.DateProperty", value);
      } else {
        if (_logger.isLoggable(Level.SEVERE)) {
          _logger.log(Level.SEVERE, "err.changecalendardateaction.wired.elsewhere");
        }
      }
    } else {
      if (_logger.isLoggable(Level.SEVERE)) {
        _logger.log(Level.SEVERE, "err.changecalendardateaction.not.passed.a.date");
      }
    }
  }
}
