/*
 * Calls a native object's equality test at slot 3 and its hash query at slot 4. Each writes its
 * answer into element 0 of the given array, and the int return carries only the call status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHashable extends nsISupports {

    static final int LAST_METHOD_ID = 4;

    public static final String NS_IHASHABLE_IID_STRING = "17e595fa-b57a-4933-bd0f-b1812e8ab188"; //$NON-NLS-1$
    public static final nsID NS_IHASHABLE_IID = new nsID(NS_IHASHABLE_IID_STRING);

    public nsIHashable(int address) {
        super(address);
    }

    public int Equals(int aOther, int[] _retval) {
        return XPCOM.VtblCall(3, getAddress(), aOther, _retval);
    }

    public int GetHashCode(int[] aHashCode) {
        return XPCOM.VtblCall(4, getAddress(), aHashCode);
    }
}
