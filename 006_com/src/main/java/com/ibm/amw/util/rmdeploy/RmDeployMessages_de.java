/*
 * Provides German texts for the same fourteen keys as the default bundle. getBundle chooses this
 * class for a German locale, and because every key is present, no lookup of these keys falls back
 * to the default texts.
 */
package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

public class RmDeployMessages_de extends ListResourceBundle {
  /**
   * This constant is not among the bundle entries, so getString never returns it.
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

  public static final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_de";

  /**
   * These key strings must match the default bundle's exactly; otherwise a lookup in a German
   * locale falls back to the default text.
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
   * The returned pairs are what ListResourceBundle reads to answer getString and getObject for
   * this locale.
   */
  public Object[][] getContents() {
    return CONTENTS;
  }

  private static final Object[][] CONTENTS = {

    { ARE1200I, "Der Ressourcenmodelltyp ''{0}'' wurde erfolgreich installiert."},
    { ARE1201E, "Der Ressourcenmodelltyp ''{0}'' wurde nicht installiert."},
    { ARE1202W, "Der Ressourcenmodelltyp {0} wurde bereits installiert."},
    { ARE1203E, "Der Ressourcenmodelltyp ''{0}'' wurde nicht installiert."},
    { ARE1204E, "Der Ressourcenmodelltyp ''{0}'' wurde nicht installiert."},
    { ARE1205E, "Der Ressourcenmodelltyp ''{0}'' wurde nicht installiert."},
    { ARE1206I, "Der Ressourcenmodelltyp {0} wurde erfolgreich deinstalliert."},
    { ARE1207E, "Der Ressourcenmodelltyp {0} wurde nicht deinstalliert."},
    { ARE1208E, "Der Ressourcenmodelltyp {0} wurde nicht deinstalliert."},
    { ARE1209W, "Die Datei f\u00FCr die Landessprachenunterst\u00FCtzung f\u00FCr den Ressourcenmodelltyp {0} wurde nicht installiert."},
    { ARE1212I, "Die Datei f\u00FCr die Landessprachenunterst\u00FCtzung f\u00FCr den Ressourcenmodelltyp {0} wurde erfolgreich installiert."},
    { ARE1210W, "Die Ressourcenmodelldateien f\u00FCr den Ressourcenmodelltyp {0} konnten nicht aktualisiert werden."},
    { ARE1211E, "Die Ressourcenmodelldateien f\u00FCr den Ressourcenmodelltyp {0} konnten nicht aktualisiert werden."},
    { ARE1212E, "Die Ressourcenmodelldatei {0} kann nicht installiert werden."},
  };
}
