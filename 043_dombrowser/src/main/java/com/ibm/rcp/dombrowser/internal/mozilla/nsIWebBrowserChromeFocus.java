/*
 * Wraps a native XPCOM interface pointer and forwards two focus-moving calls to it by vtable
 * index, returning the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebBrowserChromeFocus extends nsISupports {

    /**
     * Highest vtable slot used here; the two methods take slots 3 and 4, after the three inherited
     * nsISupports slots.
     */
    static final int LAST_METHOD_ID = 4;

    public static final String NS_IWEBBROWSERCHROMEFOCUS_IID_STRING = "947B2EE6-51ED-4C2B-9F45-426C27CA84C6"; //$NON-NLS-1$
    public static final nsID NS_IWEBBROWSERCHROMEFOCUS_IID = new nsID(NS_IWEBBROWSERCHROMEFOCUS_IID_STRING);

    public nsIWebBrowserChromeFocus(long /*int*/ address) {
        super(address);
    }

    /**
     * Uses slot 3, one below LAST_METHOD_ID.
     */
    public int FocusNextElement(long /*int*/ aForward) {
        return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aForward);
    }

    public int FocusPrevElement(long /*int*/ aForward) {
        return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aForward);
    }
}
