/*
 * Korean variant of the message catalog, picked by getBundle for a default locale whose language
 * is ko. Absent keys fall back to the base TameUtilMessages.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

public class TameUtilMessages_ko extends ListResourceBundle {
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
     * Base name plus the _ko locale suffix.
     */
    public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages_ko";


    // for user
    public static final String ARE1213I = "ARE1213I";
    /**
     * Keys must equal the base bundle's keys for these texts to override it.
     */
    public static final String ARE1214I = "ARE1214I";

    /**
     * The content of this resource bundle.
     */
    private static final Object[][] CONTENTS = {
	   	{ ARE1213I, "\uae30\ubcf8 \uc81c\uacf5 \uc870\uce58 \uc2e4\ud589." },
		{ ARE1214I, "{0}\uc5d0 \uc124\uba85\ub41c \ubb38\uc81c\uc810\uc774 \ub354 \uc774\uc0c1 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4." },
	};
    
    /**
     * Returns the pairs ListResourceBundle turns into its lookup table. ARE1214I begins with {0},
     * which is substituted only through MessageFormat.
     */
    public Object[][] getContents() {
	return CONTENTS;
    }   
}
