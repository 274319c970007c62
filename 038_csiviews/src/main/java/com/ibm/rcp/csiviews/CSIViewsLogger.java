/*
 * Shares one package-wide Logger bound to the csiviews resource bundle. Its static helpers check
 * the level before building any text. They pass the caller's class name as the log message and the
 * built text as its single parameter.
 */
package com.ibm.rcp.csiviews;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CSIViewsLogger {

  private static Logger _logger = Logger.getLogger(CSIViewsLogger.class.getPackage().getName(),
    "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

  private CSIViewsLogger() {
  }

  public final static Logger get() {
    return _logger;
  }

  /**
   * Joins the values with ", ", so {"a","b"} becomes "a, b", and an empty array gives empty text;
   * the array is read only when the level is loggable.
   */
  public static void log(Class clazz, Level level, String[] values) {
    if (_logger.isLoggable(level)) {
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < values.length; i++) {
        if (i > 0) {
          b.append(", ");
        }
        b.append(values[i]);
      }
      _logger.log(level, clazz.getName(), b);
    }
  }

  public static void log(Class clazz, Level level, String message) {
    if (_logger.isLoggable(level)) {
      _logger.log(level, clazz.getName(), message);
    }
  }

  public static void log(Class clazz, Level level, String msg1, String msg2) {
    if (_logger.isLoggable(level)) {
      _logger.log(level, clazz.getName(), msg1 + ", " + msg2);
    }
  }

  public static void log(Class clazz, Level level, String prefix, int value) {
    if (_logger.isLoggable(level)) {
      _logger.log(level, clazz.getName(), prefix + value);
    }
  }

}
