/*
 * Brazilian Portuguese variant of the message catalog, matched by getBundle on language pt with
 * country BR. The base TameUtilMessages is its fallback.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

public class TameUtilMessages_pt_BR extends ListResourceBundle {
    public static final String  COPYRIGHT =
       "********************************************************************* "
       + "* Materiais Licenciados - Propriedade da IBM "
       + "* 5724-C04 "
       + "* (C) Copyright IBM Corp 2003 "
       + "* Todos os direitos reservados "
       + "* "
       + "* Direitos Restritos para Usu\u00e1rios do Governo dos Estados Unidos - "
       + "* Uso, duplica\u00e7\u00e3o e divulga\u00e7\u00e3o restritos pelo documento GSA ADP Schedule Contract com a IBM Corporation "
       + "*********************************************************************";
    /**
     * Base name plus the _pt_BR suffix, which carries both language and country.
     */
    public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages_pt_BR";


    // for user
    public static final String ARE1213I = "ARE1213I";
    /**
     * Same keys as the base bundle, so a lookup by key lands on this text.
     */
    public static final String ARE1214I = "ARE1214I";

    /**
     * The content of this resource bundle.
     */
    private static final Object[][] CONTENTS = {
	   	{ ARE1213I, "Execu\u00e7\u00e3o da a\u00e7\u00e3o Construa." },
		{ ARE1214I, "O problema descrito por {0} n\u00e3o existe mais." },
	};

    /**
     * Returns the key/value array that ListResourceBundle indexes. The {0} in ARE1214I is filled
     * only via MessageFormat.
     */
    public Object[][] getContents() {
	return CONTENTS;
    }
}
