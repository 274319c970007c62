/*
 * French variant of the message catalog, picked by getBundle for a French default locale, with the
 * base TameUtilMessages as parent.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

public class TameUtilMessages_fr extends ListResourceBundle {
    public static final String  COPYRIGHT =
       "********************************************************************* "
       + "* El\u00e9ments sous licence - Propri\u00e9t\u00e9 d'IBM "
       + "* 5724-C04 "
       + "* (C) Copyright IBM Corp 2003 "
       + "* All rights reserved "
       + "* "
       + "* US Government Users Restricted Rights - Use, duplication, or "
       + "* disclosure restricted by GSA ADP Schedule Contract with IBM Corp. "
       + "*********************************************************************";
    /**
     * Base name plus the _fr locale suffix.
     */
    public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages_fr";


    // for user
    public static final String ARE1213I = "ARE1213I";
    /**
     * Keys match the base bundle's keys.
     */
    public static final String ARE1214I = "ARE1214I";

    /**
     * The content of this resource bundle.
     */
    private static final Object[][] CONTENTS = {
	   	{ ARE1213I, "Ex\u00e9cution d'une action int\u00e9gr\u00e9e." },
		{ ARE1214I, "L''incident d\u00e9crit par {0} n''existe plus." },
	};
    
    /**
     * In ARE1214I the doubled single quotes become one apostrophe only when formatted by
     * MessageFormat. Read raw through the three-argument getMessage, they stay doubled.
     */
    public Object[][] getContents() {
	return CONTENTS;
    }   
}
