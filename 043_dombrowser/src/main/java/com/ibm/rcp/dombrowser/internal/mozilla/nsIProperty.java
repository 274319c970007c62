/*
 * Wraps a native property object by its address and reads its name and value through vtable slots
 * 3 and 4 of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProperty extends nsISupports {

    static final int LAST_METHOD_ID = 4;

    public static final String NS_IPROPERTY_IID_STRING = "6dcf9030-a49f-11d5-910d-0010a4e73d9a"; //$NON-NLS-1$

    public static final nsID NS_IPROPERTY_IID = new nsID(NS_IPROPERTY_IID_STRING);

    public nsIProperty(final int address) {
        super(address);
    }

    public int GetName(final int aName) {
        return XPCOM.VtblCall(3, getAddress(), aName);
    }

    /**
     * Native code writes the value into aValue[0]; the int returned is the status code from the
     * call.
     */
    public int GetValue(final int[] aValue) {
        return XPCOM.VtblCall(4, getAddress(), aValue);
    }
}
