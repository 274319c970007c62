/*
 * Simplified-Chinese variant of the message catalog, selected by getBundle for language zh with
 * country CN. The base TameUtilMessages serves missing keys.
 */
package com.ibm.amw.util;

import java.util.ListResourceBundle;

public class TameUtilMessages_zh_CN extends ListResourceBundle {

    public static final String COPYRIGHT = "********************************************************************* "
        + "* Licensed Materials - Property of IBM "
        + "* 5724-C04 "
        + "* (C) Copyright IBM Corp 2003 "
        + "* All rights reserved "
        + "* "
        + "* US Government Users Restricted Rights - Use, duplication, or "
        + "* disclosure restricted by GSA ADP Schedule Contract with IBM Corp. "
        + "*********************************************************************";
    
    /**
     * Base name plus the _zh_CN suffix, which differs from zh_TW only in the country part.
     */
    public static final String CLASS_NAME = "com.ibm.amw.util.TameUtilMessages_zh_CN";

    // for user
    public static final String ARE1213I = "ARE1213I";

    /**
     * Keys equal the base bundle's keys.
     */
    public static final String ARE1214I = "ARE1214I";

    
    /**
     * The content of this resource bundle.
     */
    private static final Object[][] CONTENTS = {
        { ARE1213I, "\u5185\u7f6e\u64cd\u4f5c\u6267\u884c\u3002" },
        { ARE1214I, "{0} \u63cf\u8ff0\u7684\u95ee\u9898\u4e0d\u590d\u5b58\u5728\u3002" } };

    /**
     * Supplies the pairs for ListResourceBundle's table. ARE1214I opens with {0}, which only
     * MessageFormat replaces.
     */
    public Object[][] getContents() {
        return CONTENTS;
    }

}
