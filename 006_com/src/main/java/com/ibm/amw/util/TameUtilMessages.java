/*
 * Base message bundle for the util catalog, holding two message keys. ResourceBundle.getBundle
 * loads it for this base name and uses it as the parent of each suffixed variant, so a key or
 * locale that a variant lacks falls back to this text.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

public class TameUtilMessages extends ListResourceBundle {
    /**
     * Separate from CONTENTS, so a bundle lookup never returns this text.
     */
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
     * Equals the class's fully qualified name, which is the base name a caller passes as catalog.
     */
    public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages";


    // for user
    public static final String ARE1213I = "ARE1213I";
    /**
     * The {0} in this message is filled only when the text goes through MessageFormat, as in
     * NLSUtil's parameterized getMessage.
     */
    public static final String ARE1214I = "ARE1214I";

    /**
     * The content of this resource bundle.
     */
    private static final Object[][] CONTENTS = {
	   	{ ARE1213I, "Built-in action execution."  },
		{ ARE1214I, "The problem described by {0} no longer exists." },
	};

    /**
     * ListResourceBundle reads this key/value array to build its lookup table.
     */
    public Object[][] getContents() {
	return CONTENTS;
    }
}
