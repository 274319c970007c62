/*
 * Supplies the French texts for the fourteen keys of the default bundle. getBundle picks it for a
 * French locale, and since every key is defined, no French lookup falls back to the default texts.
 */
package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

public class RmDeployMessages_fr extends ListResourceBundle {
  /**
   * Unlike the other bundles, this constant has its licence line written in French. It is not
   * among the entries, so lookups never return it.
   */
  public static final String COPYRIGHT = "********************************************************************* " + 
    "* El\u00e9ments sous licence - Propri\u00e9t\u00e9 d'IBM " + 
    "* 5724-C04 " + 
    "* (C) Copyright IBM Corp 2003 " + 
    "* All rights reserved " + 
    "* " + 
    "* US Government Users Restricted Rights - Use, duplication, or " + 
    "* disclosure restricted by GSA ADP Schedule Contract with IBM Corp. " + 
    "*********************************************************************";

  public static final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_fr";

  /**
   * Key names must stay identical to the default bundle's. ARE1212I and ARE1212E differ only in
   * the final letter and are two distinct keys.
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
   * ListResourceBundle reads this array on the first lookup and serves later lookups from its own
   * table.
   */
  public Object[][] getContents() {
    return CONTENTS;
  }

  /**
   * Under java.text.MessageFormat a doubled apostrophe prints a single one, so n''a becomes n'a
   * and d''installer becomes d'installer. A lone apostrophe would instead start a quoted section,
   * turning the text after it, including {0}, into literal characters up to the next apostrophe.
   */
  private static final Object[][] CONTENTS = {

    { ARE1200I, "Le type de mod\u00e8le de ressource {0} a \u00e9t\u00e9 install\u00e9."},
    { ARE1201E, "Le type de mod\u00e8le de ressource {0} n''a pas \u00e9t\u00e9 install\u00e9."},
    { ARE1202W, "Le type de mod\u00e8le de ressource {0} a d\u00e9j\u00e0 \u00e9t\u00e9 install\u00e9."},
    { ARE1203E, "Le type de mod\u00e8le de ressource {0} n''a pas \u00e9t\u00e9 install\u00e9."},
    { ARE1204E, "Le type de mod\u00e8le de ressource {0} n''a pas \u00e9t\u00e9 install\u00e9."},
    { ARE1205E, "Le type de mod\u00e8le de ressource {0} n''a pas \u00e9t\u00e9 install\u00e9."},
    { ARE1206I, "Le type de mod\u00e8le de ressource {0} a \u00e9t\u00e9 d\u00e9sinstall\u00e9."},
    { ARE1207E, "Le type de mod\u00e8le de ressource {0} n''a pas \u00e9t\u00e9 d\u00e9sinstall\u00e9."},
    { ARE1208E, "Le type de mod\u00e8le de ressource {0} n''a pas \u00e9t\u00e9 d\u00e9sinstall\u00e9."},
    { ARE1209W, "Le fichier de support de langue associ\u00e9 au type de mod\u00e8le de ressource {0} n''a pas \u00e9t\u00e9 install\u00e9."},
    { ARE1212I, "Le fichier de support de langue du type de mod\u00e8le de ressource {0} a \u00e9t\u00e9 install\u00e9."},
    { ARE1210W, "Impossible de mettre \u00e0 jour les fichiers de mod\u00e8le de ressource du type {0}."},
    { ARE1211E, "Impossible de mettre \u00e0 jour les fichiers de mod\u00e8le de ressource du type {0}."},
    { ARE1212E, "Impossible d''installer le fichier de mod\u00e8le de ressource {0}."},
  };
}
