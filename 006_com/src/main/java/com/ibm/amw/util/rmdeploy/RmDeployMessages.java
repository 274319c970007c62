/*
 * Supplies the default message templates for installing and uninstalling resource model types, as
 * a ListResourceBundle. ResourceBundle.getBundle uses this class when no language-specific bundle
 * matches the locale, and it also serves as the parent of those bundles. In each template, {0}
 * receives the type name or the file name.
 */
package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

public class RmDeployMessages extends ListResourceBundle {
  /**
   * This is a plain constant, not an entry of CONTENTS, so no bundle lookup returns it.
   */
  public static final String COPYRIGHT = "********************************************************************* " + 
    "* Licensed Materials - Property of IBM " + 
    "* 5724-C04 " + 
    "* (C) Copyright IBM Corp 2003 " + 
    "* All rights reserved " + 
    "* " + 
    "* US Government Users Restricted Rights - Use, duplication, or " + 
    "* disclosure restricted by GSA ADP Schedule Contract with IBM Corp. " + 
    "*********************************************************************"; 

  public static final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages";

  /**
   * Each key constant holds its own name, so a lookup by constant or by literal gives the same
   * text; ARE1212I and ARE1212E are two separate keys.
   */
  public static final String ARE1200I = "ARE1200I";
  public static final String ARE1201E = "ARE1201E";
  public static final String ARE1202W = "ARE1202W";
  public static final String ARE1203E = "ARE1203E";
  public static final String ARE1204E = "ARE1204E";
  public static final String ARE1205E = "ARE1205E";
  public static final String ARE1206I = "ARE1206I";
  public static final String ARE1207E = "ARE1207E";
  public static final String ARE1208E = "ARE1208E";
  public static final String ARE1209W = "ARE1209W";
  public static final String ARE1212I = "ARE1212I";
  public static final String ARE1210W = "ARE1210W";
  public static final String ARE1211E = "ARE1211E";
  public static final String ARE1212E = "ARE1212E";

  /**
   * ListResourceBundle calls this on first use and copies the pairs into its own lookup table.
   */
  public Object[][] getContents() {
    return CONTENTS;
  }

  /**
   * Entry order does not matter for lookup. ARE1201E and ARE1203E to ARE1205E share one identical
   * text, as do ARE1207E and ARE1208E, so only the key distinguishes them.
   */
  private static final Object[][] CONTENTS = {

    { ARE1200I, "The Resource Model type {0} has been successfully installed."},
    { ARE1201E, "The Resource Model type {0} has not been installed."},
    { ARE1202W, "The Resource Model type {0} has already been installed."},
    { ARE1203E, "The Resource Model type {0} has not been installed."},
    { ARE1204E, "The Resource Model type {0} has not been installed."},
    { ARE1205E, "The Resource Model type {0} has not been installed."},
    { ARE1206I, "The Resource Model type {0} has been successfully uninstalled."},
    { ARE1207E, "The Resource Model type {0} has not been uninstalled."},
    { ARE1208E, "The Resource Model type {0} has not been uninstalled."},
    { ARE1209W, "The national language support file for Resource Model type {0} has not been installed."},
    { ARE1212I, "The national language support file for Resource Model type {0} has been successfully installed."},
    { ARE1210W, "Unable to update Resource Model files for Resource Model type {0}."},
    { ARE1211E, "Unable to update Resource Model files for Resource Model type {0}."},
    { ARE1212E, "Unable to install the Resource Model file {0}."},
  };
}
