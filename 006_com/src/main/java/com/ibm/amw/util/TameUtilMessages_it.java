/*
 * Italian variant of the message catalog, loaded by getBundle for an Italian default locale. Keys
 * it lacks resolve through the base TameUtilMessages.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

public class TameUtilMessages_it extends ListResourceBundle {
    public static final String  COPYRIGHT =
	   "********************************************************************* "
	   + "* Materiali su licenza - Propriet\u00e0 di IBM "
	   + "* 5724-C04 "
	   + "* (C) Copyright IBM Corp 2003, 2000 "
	   + "* Tutti i diritti riservati "
	   + "* "
	   + "* Limitazione per gli utenti appartenenti al governo degli Stati Uniti d'America - "
	   + "* L'utilizzo, la duplicazione o la "
	   + "* divulgazione sono limitati dal Supplemento GSA ASD al contratto con la IBM Corp. "
	   + "*********************************************************************";
    /**
     * Base name plus the _it locale suffix.
     */
    public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages_it";


    // for user
    public static final String ARE1213I = "ARE1213I";
    /**
     * Keys are identical to the base bundle's, so each one overrides the parent text for this
     * locale.
     */
    public static final String ARE1214I = "ARE1214I";

    /**
     * The content of this resource bundle.
     */
    private static final Object[][] CONTENTS = {
	   	{ ARE1213I, "Esecuzione dell'azione integrata." },
		{ ARE1214I, "Il problema descritto dalla variabile {0} non \u00e8 pi\u00f9 presente." },
	};
    
    /**
     * Returns the pairs from which ListResourceBundle builds its table. The {0} in ARE1214I is
     * replaced only via MessageFormat.
     */
    public Object[][] getContents() {
	return CONTENTS;
    }   
}
