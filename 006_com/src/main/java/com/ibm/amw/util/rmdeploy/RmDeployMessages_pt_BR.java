package com.ibm.amw.util.rmdeploy;

import java.util.ListResourceBundle;

/**
 * Brazilian Portuguese bundle. getBundle matches the _pt_BR suffix for that locale and looks up
 * missing keys in the parent bundles.
 */
public class RmDeployMessages_pt_BR extends ListResourceBundle
{
  static public final String COPYRIGHT = "********************************************************************* * Materiais Licenciados - Propriedade da IBM * 5724-C04 * (C) Copyright IBM Corp 2003 * Todos os direitos reservados * * Direitos Restritos para Usuários do Governo dos Estados Unidos - * Uso, duplicação e divulgação restritos pelo documento GSA ADP Schedule Contract com a IBM Corporation *********************************************************************";
  /**
   * Must equal the fully qualified class name.
   */
  static public final String CLASS_NAME = "com.ibm.amw.util.rmdeploy.RmDeployMessages_pt_BR";

  // O tipo do Modelo de Recurso{0} foi instalado com êxito.
  static public final String ARE1200I = "ARE1200I";

  // O tipo do Modelo de Recurso{0} não foi instalado.
  static public final String ARE1201E = "ARE1201E";

  // O tipo do Modelo de Recurso {0} já foi instalado.
  static public final String ARE1202W = "ARE1202W";

  // O tipo do Modelo de Recurso{0} não foi instalado.
  static public final String ARE1203E = "ARE1203E";

  // O tipo do Modelo de Recurso{0} não foi instalado.
  static public final String ARE1204E = "ARE1204E";

  // O tipo do Modelo de Recurso{0} não foi instalado.
  static public final String ARE1205E = "ARE1205E";

  // O tipo do Modelo de Recurso {0} foi desinstalado com êxito.
  static public final String ARE1206I = "ARE1206I";

  // O tipo do Modelo de Recurso {0} não foi desinstalado.
  static public final String ARE1207E = "ARE1207E";

  // O tipo do Modelo de Recurso {0} não foi desinstalado.
  static public final String ARE1208E = "ARE1208E";

  // O arquivo de suporte de idioma nacional para o tipo do Modelo de Recurso{0} não foi instalado.
  static public final String ARE1209W = "ARE1209W";

  // O arquivo de suporte a idioma nacional para o tipo do Modelo de Recurso{0} foi instalado com êxito.
  static public final String ARE1212I = "ARE1212I";

  // Impossível atualizar os arquivos do Modelo de Recursos para o tipo do Modelo de Recursos {0}.
  static public final String ARE1210W = "ARE1210W";

  // Impossível atualizar os arquivos do Modelo de Recursos para o tipo do Modelo de Recursos{0}.
  static public final String ARE1211E = "ARE1211E";

  // Impossível instalar o arquivo do Modelo de Recursos{0}.
  static public final String ARE1212E = "ARE1212E";

  /**
   * Returns the shared static table itself. ListResourceBundle builds its lookup map from it on
   * first use.
   */
  public Object[][] getContents ()
  {
    return contents;
  }

  /**
   * If these texts go through MessageFormat, an apostrophe added in a new translation must be
   * written twice. Otherwise it opens quoted text and the {0} after it prints literally. Only
   * index 0 is used, so callers supply a single argument. ARE1210W and ARE1211E have the same
   * wording, and only the key tells them apart.
   */
  static private final Object[][] contents =
  {
    { ARE1200I, "O tipo do Modelo de Recurso{0} foi instalado com êxito." },
    { ARE1201E, "O tipo do Modelo de Recurso{0} não foi instalado." },
    { ARE1202W, "O tipo do Modelo de Recurso {0} já foi instalado." }, 
    { ARE1203E, "O tipo do Modelo de Recurso{0} não foi instalado." },
    { ARE1204E, "O tipo do Modelo de Recurso{0} não foi instalado." },
    { ARE1205E, "O tipo do Modelo de Recurso{0} não foi instalado." },
    { ARE1206I, "O tipo do Modelo de Recurso {0} foi desinstalado com êxito." },
    { ARE1207E, "O tipo do Modelo de Recurso {0} não foi desinstalado." },
    { ARE1208E, "O tipo do Modelo de Recurso {0} não foi desinstalado." },
    { ARE1209W, "O arquivo de suporte de idioma nacional para o tipo do Modelo de Recurso{0} não foi instalado." },
    { ARE1212I, "O arquivo de suporte a idioma nacional para o tipo do Modelo de Recurso{0} foi instalado com êxito." },
    { ARE1210W, "Impossível atualizar os arquivos do Modelo de Recursos para o tipo do Modelo de Recursos {0}." },
    { ARE1211E, "Impossível atualizar os arquivos do Modelo de Recursos para o tipo do Modelo de Recursos{0}." },
    { ARE1212E, "Impossível instalar o arquivo do Modelo de Recursos{0}." },
  };

}
