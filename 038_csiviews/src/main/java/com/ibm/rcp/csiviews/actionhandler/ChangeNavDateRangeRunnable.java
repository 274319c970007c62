package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.part.ViewPart;

/**
 * Handle changing the date range of a CSINavViewPart.
 * <p>
 * This Runnable should be delegated to the UI thread using {@link org.eclipse.swt.widgets.Display}
 * 
 * e.g, Display.getDefault().syncExec(ChangeNavDateRangeRunnable);
 */
public class ChangeNavDateRangeRunnable implements Runnable {

  /**
   * Unlike the single-date actions, this one expects an array of dates.
   */
  public static final String CHANGE_DATE_RANGE_ACTION = "SetSecondaryDateList"; //$NON-NLS-1$

  private static final String CLAZZ_NAME = ChangeNavDateRangeRunnable.class.getName();

  final static Logger _logger = Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

  private PropertyChangeEvent helper;

  private ViewPart viewPart;

  /**
   * Constructs the ChangeNavDateRangeRunnable.
   */
  public ChangeNavDateRangeRunnable(PropertyChangeEvent helper, ViewPart viewPart) {
    this.helper = helper;
    this.viewPart = viewPart;
  }

  /**
   * {@inheritDoc}
   */
  public void run() {
    // A null view returns before the event is read.
    ViewPart view = viewPart;
    if (view == null) {
      if (_logger.isLoggable(Level.SEVERE)) {
        _logger.log(Level.SEVERE, "err.changenavdateaction.target.view.not.found"); //$NON-NLS-1$
      }
      return;
    }

    // attempt to extract the Date List
    Object value = helper.getPropertyValue().getValue();

    // Only a Date[] is accepted. A single Date is rejected as not a range, while an empty array
    // passes and is handed to the view.
    if (value instanceof Date[]) {
      // the view must be a CSINavViewPart before proceeding
      if (view instanceof CSINavViewPart) {
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.finest("Successfully processed incoming action"); //$NON-NLS-1$
        }
        
        ((CSINavViewPart) view).setProperty("com.ibm.rcp.ui.viewers.DateRangeProperty", value);
      } else {
        if (_logger.isLoggable(Level.SEVERE)) {
          _logger.log(Level.SEVERE, "err.changenavdateaction.wired.elsewhere"); //$NON-NLS-1$
        }
      }
    } else {
      if (_logger.isLoggable(Level.SEVERE)) {
        _logger.log(Level.SEVERE, "err.changenavdateaction.not.passed.a.date.range"); //$NON-NLS-1$
      }
    }
  }
}
