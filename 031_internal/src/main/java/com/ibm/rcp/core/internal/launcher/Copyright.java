package com.ibm.rcp.core.internal.launcher;

/**
 * Utility class to hold the copyright notice.
 */
public class Copyright {
  /**
   * Full copyright string.
   */
  public static final String IBM_COPYRIGHT =
     "\n\nLicensed Materials - Property of Example Corp.\n" +
     "Package: com.ibm.rcp.core.launcher\n" +
     "\u00A9 Copyright Example Corp. 2003, 2008. All Rights Reserved.\n" + 
     "US Government Users Restricted Rights - Use, duplication or\n" + 
     "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * Minimal copyright string.
   */
  static final String IBM_COPYRIGHT_SHORT =
     "\n\n\u00A9 Copyright Example Corp. 2003, 2008.\n\n";
}
