/*
 * Holds the Spanish texts for the fourteen keys shared with the default bundle. getBundle selects
 * it for a Spanish locale, and since it defines every key, lookups there never reach the default
 * texts.
 */
package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

public class RmDeployMessages_es extends ListResourceBundle {
  /**
   * This is a constant only; it is not one of the bundle entries.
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

  public static final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_es";

  /**
   * These duplicate the default bundle's key constants, and both sets must stay identical. A
   * misspelt key here would make a Spanish-locale lookup return the default text without any
   * error.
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
   * ListResourceBundle reads the returned array when the bundle is first queried.
   */
  public Object[][] getContents() {
    return CONTENTS;
  }

  private static final Object[][] CONTENTS = {

    { ARE1200I, "El tipo de modelo de recurso {0} se ha instalado correctamente."},
    { ARE1201E, "El tipo de modelo de recurso {0} no se ha instalado."},
    { ARE1202W, "El tipo de modelo de recurso {0} ya est\u00E1 instalado."},
    { ARE1203E, "El tipo de modelo de recurso {0} no se ha instalado."},
    { ARE1204E, "El tipo de modelo de recurso {0} no se ha instalado."},
    { ARE1205E, "El tipo de modelo de recurso {0} no se ha instalado."},
    { ARE1206I, "El tipo de modelo de recurso {0} se ha desinstalado correctamente."},
    { ARE1207E, "El tipo de modelo de recurso {0} no se ha desinstalado."},
    { ARE1208E, "El tipo de modelo de recurso {0} no se ha desinstalado."},
    { ARE1209W, "El archivo de soporte para idiomas nacionales del tipo de modelo de recurso {0} no se ha instalado."},
    { ARE1212I, "El archivo de soporte para idiomas nacionales del tipo de modelo de recurso {0} se ha instalado correctamente."},
    { ARE1210W, "No se han podido actualizar los archivos del tipo de modelo de recurso {0}."},
    { ARE1211E, "No se han podido actualizar los archivos del tipo de modelo de recurso {0}."},
    { ARE1212E, "No se ha podido instalar el archivo de modelo de recurso {0}."},
  };
}
