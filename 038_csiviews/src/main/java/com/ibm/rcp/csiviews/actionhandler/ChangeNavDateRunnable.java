package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.part.ViewPart;

/**
 * Handle changing the date of a CSINavViewPart.
 * <p>
 * This Runnable should be delegated to the UI thread using {@link org.eclipse.swt.widgets.Display}
 * 
 * e.g, Display.getDefault().syncExec(ChangeNavDateRunnable);
 */
public class ChangeNavDateRunnable implements Runnable {

  /**
   * Same action name as ChangeDateRunnable. The two are told apart only by the view type checked
   * in run().
   */
  public static final String CHANGE_NAV_DATE_ACTION = "SetSelectedDate";

  private static final String CLAZZ_NAME = ChangeNavDateRunnable.class.getName();

  final static Logger _logger = Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews");

  private PropertyChangeEvent helper;

  private ViewPart viewPart;

  /**
   * Constructs the ChangeNavDateRunnable.
   */
  public ChangeNavDateRunnable(PropertyChangeEvent helper, ViewPart viewPart) {
    this.helper = helper;
    this.viewPart = viewPart;
  }

  /**
   * This mirrors ChangeDateRunnable but targets CSINavViewPart. It reuses the
   * changecalendardateaction bundle keys, so log entries do not reveal which runnable failed.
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

    // Date[] is rejected here. Ranges go through ChangeNavDateRangeRunnable.
    if (value instanceof Date) {
      // the view must be a CSINavViewPart before proceeding
      if (view instanceof CSINavViewPart) {
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.finest("Successfully processed incoming action");
        }
        ((CSINavViewPart) view).setProperty("com.ibm.rcp.ui.viewers.DateProperty", value);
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
