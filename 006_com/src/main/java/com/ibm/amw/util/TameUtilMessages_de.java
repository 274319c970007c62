/*
 * Supplies the two catalog messages for a German default locale. ResourceBundle.getBundle picks it
 * by the _de suffix and takes any missing key from the base TameUtilMessages.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

/**
 * German messages for the TameUtilMessages resource bundle.
 */
public class TameUtilMessages_de extends ListResourceBundle {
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
     * Fully qualified name of this variant: the base name plus the locale suffix _de.
     */
    public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages_de";


    // for user
    public static final String ARE1213I = "ARE1213I";
    /**
     * The key strings match the base bundle's, which is what lets a lookup by key find this
     * translation.
     */
    public static final String ARE1214I = "ARE1214I";

    /**
     * The content of this resource bundle.
     */
    private static final Object[][] CONTENTS = {
	   	{ ARE1213I, "Ausf\u00fchrung der integrierten Aktion." },
		{ ARE1214I,  "Das in der Indikation {0} beschriebene Problem besteht nicht mehr." },
	};
    
    /**
     * ListResourceBundle builds its lookup table from this array. The {0} in the ARE1214I text is
     * filled only through MessageFormat.
     */
    public Object[][] getContents() {
	return CONTENTS;
    }   
}
