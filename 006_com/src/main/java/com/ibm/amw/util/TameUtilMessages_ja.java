/*
 * Japanese variant of the message catalog, chosen by getBundle through the _ja suffix. The base
 * TameUtilMessages serves as parent for missing keys.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

public class TameUtilMessages_ja extends ListResourceBundle {
	public static final String COPYRIGHT = "********************************************************************* "
		+ "* \u30e9\u30a4\u30bb\u30f3\u30b9\u8cc7\u6599 - IBM \u8cc7\u7523 "
		+ "* 5724-C04 "
		+ "* (C) Copyright IBM Corp 2003 "
		+ "* All rights reserved "
		+ "*********************************************************************";
	/**
	 * Base name plus the _ja locale suffix.
	 */
	public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages_ja";

	// for user
        public static final String ARE1213I = "ARE1213I";
        /**
         * Keys mirror the base bundle so the same lookups find these texts.
         */
        public static final String ARE1214I = "ARE1214I";

	/**
	 * The content of this resource bundle.
	 */
	private static final Object[][] CONTENTS = {
			{ ARE1213I, "\u7d44\u307f\u8fbc\u307f\u30a2\u30af\u30b7\u30e7\u30f3\u306e\u5b9f\u884c\u3002"},
            { ARE1214I,	"{0} \u306b\u8a18\u8f09\u3055\u308c\u3066\u3044\u308b\u554f\u984c\u306f\u3001\u73fe\u5728\u306f\u5b58\u5728\u3057\u3066\u3044\u307e\u305b\u3093\u3002" },           

 	};

	/**
	 * Supplies the table ListResourceBundle indexes. ARE1214I starts with the {0} placeholder that
	 * MessageFormat fills.
	 */
	public Object[][] getContents() {
		return CONTENTS;
	}
}
