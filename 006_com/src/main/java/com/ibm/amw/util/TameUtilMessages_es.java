/*
 * Spanish variant of the message catalog, picked by getBundle for a default locale whose language
 * is es. It falls back to the base TameUtilMessages for absent keys.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

public class TameUtilMessages_es extends ListResourceBundle {
    public static final String  COPYRIGHT =
       "********************************************************************* "
       + "* Licensed Materials - Property of IBM "
       + "* 5724-C04 "
       + "* (C) Copyright IBM Corp 2003 "
       + "* All rights reserved "
       + "* "
       + "* US Government Users Restricted Rights - Use, duplication, or "
       + "* disclosure restricted by GSA ADP Schedule Contract with IBM Corp. "
       + "*********************************************************************";
    /**
     * Base name plus the _es locale suffix.
     */
    public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages_es";


    // for user
    public static final String ARE1213I = "ARE1213I";
    /**
     * Keys repeat the base bundle's keys so that lookups resolve to these texts.
     */
    public static final String ARE1214I = "ARE1214I";

    /**
     * The content of this resource bundle.
     */
    private static final Object[][] CONTENTS = {
	   	{ ARE1213I, "Ejecuci\u00f3n de acci\u00f3n incorporada." },
		{ ARE1214I, "El problema descrito por {0} ya no existe." },
	};
    
    /**
     * Returns the key/value pairs that ListResourceBundle indexes. The {0} in ARE1214I is a
     * MessageFormat placeholder.
     */
    public Object[][] getContents() {
	return CONTENTS;
    }   
}
