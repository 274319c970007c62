/*
 * Wraps a native property bag by its address. GetEnumerator and GetProperty dispatch to vtable
 * slots 3 and 4, and their results come back in one-element arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPropertyBag extends nsISupports {

    /**
     * Highest slot used here; nsIPropertyBag2 adds 12 to it to reach 16.
     */
    static final int LAST_METHOD_ID = 4;

    public static final String NS_IPROPERTYBAG_IID_STRING = "bfcd37b0-a49f-11d5-910d-0010a4e73d9a"; //$NON-NLS-1$

    public static final nsID NS_IPROPERTYBAG_IID = new nsID(NS_IPROPERTYBAG_IID_STRING);

    public nsIPropertyBag(final long address) {
        super(address);
    }

    public int GetEnumerator(final int[] aEnumerator) {
        return XPCOM.VtblCall(3, getAddress(), aEnumerator);
    }

    public int GetProperty(final int aName, final int[] aProperty) {
        return XPCOM.VtblCall(4, getAddress(), aName, aProperty);
    }
}
