/*
 * Thin wrapper over a native element: each method calls XPCOM.VtblCall with a fixed slot, the held
 * address and the caller's pointer, and returns the int result as is.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLFrameSetElement extends nsISupports {

public static final String NS_IDOMHTMLFRAMESETELEMENT_IID_STRING = "14b29269-c387-4cff-8463-b0871ca0be3a";

public static final nsID NS_IDOMHTMLFRAMESETELEMENT_IID =
    new nsID(NS_IDOMHTMLFRAMESETELEMENT_IID_STRING);

    /**
     * Matches SetRows at slot 6, the last of the two get/set pairs on slots 3 through 6.
     */
    static final int LAST_METHOD_ID = 6;

    public nsIDOMHTMLFrameSetElement(long /*int*/ address) {
        super(address);
    }

    public int /*long*/ GetCols(int /*long*/ aCols) {
        return XPCOM.VtblCall(3, getAddress(), aCols);
    }

    public int /*long*/ SetCols(int /*long*/ aCols) {
        return XPCOM.VtblCall(4, getAddress(), aCols);
    }

    public int /*long*/ GetRows(int /*long*/ aRows) {
        return XPCOM.VtblCall(5, getAddress(), aRows);
    }

    public int /*long*/ SetRows(int /*long*/ aRows) {
        return XPCOM.VtblCall(6, getAddress(), aRows);
    }

}
