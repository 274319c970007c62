/*
 * Supplies the Italian texts for the resource model deployment message IDs as a java.util
 * ListResourceBundle, which ResourceBundle.getBundle picks for an Italian locale by the _it suffix
 * on the class name. Each ID constant serves both as a public field and as the lookup key, and
 * contents pairs it with a text holding one {0} placeholder for a caller's argument.
 */
package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

public class RmDeployMessages_it extends ListResourceBundle
{
  static public final String COPYRIGHT = "********************************************************************* * Materiali su licenza - Proprietà di IBM * 5724-C04 * (C) Copyright IBM Corp 2003, 2000 * Tutti i diritti riservati * * Limitazione per gli utenti appartenenti al governo degli Stati Uniti d'America - * L'utilizzo, la duplicazione o la * divulgazione sono limitati dal Supplemento GSA ASD al contratto con la IBM Corp. *********************************************************************";
  /**
   * Holds the fully qualified name as a literal, so it must be edited by hand if the class is
   * renamed or moved.
   */
  static public final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_it";

  static public final String ARE1200I = "ARE1200I";

  /**
   * ARE1201E, ARE1203E, ARE1204E and ARE1205E map to the same Italian text but remain separate
   * keys.
   */
  static public final String ARE1201E = "ARE1201E";

  static public final String ARE1202W = "ARE1202W";

  static public final String ARE1203E = "ARE1203E";

  static public final String ARE1204E = "ARE1204E";

  static public final String ARE1205E = "ARE1205E";

  static public final String ARE1206I = "ARE1206I";

  static public final String ARE1207E = "ARE1207E";

  static public final String ARE1208E = "ARE1208E";

  static public final String ARE1209W = "ARE1209W";

  static public final String ARE1212I = "ARE1212I";

  /**
   * Declared after ARE1212I and before ARE1212E; the order of constants and of rows has no effect
   * on lookup.
   */
  static public final String ARE1210W = "ARE1210W";

  static public final String ARE1211E = "ARE1211E";

  static public final String ARE1212E = "ARE1212E";

  /**
   * Called by ListResourceBundle, which on first lookup copies these pairs into its own map; a
   * null key or text there raises NullPointerException.
   */
  public Object[][] getContents ()
  {
    return contents;
  }

  static private final Object[][] contents =
  {
    { ARE1200I, "Il tipo di modello di risorse {0} è stato installato con esito positivo." },
    { ARE1201E, "Il tipo di modello di risorse {0} non è stato installato." },
    { ARE1202W, "Il tipo di modello di risorse {0} è già stato installato." }, 
    { ARE1203E, "Il tipo di modello di risorse {0} non è stato installato." },
    { ARE1204E, "Il tipo di modello di risorse {0} non è stato installato." },
    { ARE1205E, "Il tipo di modello di risorse {0} non è stato installato." },
    { ARE1206I, "Il tipo di modello di risorse {0} è stato disinstallato correttamente." },
    { ARE1207E, "Il tipo di modello di risorse {0} non è stato disinstallato." },
    { ARE1208E, "Il tipo di modello di risorse {0} non è stato disinstallato." },
    { ARE1209W, "Il file di supporto della lingua nazionale per il {0} non è stato installato." },
    { ARE1212I, "Il file di supporto della lingua nazionale per il {0} è stato installato con esito positivo." },
    { ARE1210W, "Impossibile aggiornare i file del modello di risorse per {0}." },
    { ARE1211E, "Impossibile aggiornare i file del modello di risorse per {0}." },
    { ARE1212E, "Impossibile installare il file del modello di risorse {0}." },
  };

}
