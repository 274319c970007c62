package com.ibm.rcp.sync.manager.internal.util;

import java.util.Vector;

/**
 * Provides functions used for trace/log
 * 
 */
public class LoggerHelper {

  /**
   * Convert the input object to string format
   * @param content object
   * @return The string format converted from the object
   */
  public static String format(Object content) {
    StringBuffer sb = new StringBuffer();

    // Any reference-type array (String[], Object[]) matches here; primitive arrays do not and fall
    // through to the else branch. Example: {1, 2} gives "[1,2]".
    if (content instanceof Object[]) {
      sb.append('[');
      Object[] oa = (Object[]) content;
      for (int i = 0; i < oa.length; i++) {
        sb.append(oa[i]);
        if ((oa.length - 1) > i)
          sb.append(',');
      }
      sb.append(']');
    } else if (content instanceof Vector) {
      sb.append('[');
      Vector v = (Vector) content;
      for (int i = 0; i < v.size(); i++) {
        sb.append(v.get(i));
        if ((v.size() - 1) > i)
          sb.append(',');
      }
      sb.append(']');
    } else {
      // A null content appends "null", so the result is never null.
      sb.append(content);
    }

    return sb.toString();
  }

}
