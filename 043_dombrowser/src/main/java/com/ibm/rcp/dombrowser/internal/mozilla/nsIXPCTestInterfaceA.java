/*
 * Wraps a native object with a name property forwarded to XPCOM.VtblCall: GetName uses slot 3 and
 * fills an int array, and SetName uses slot 4 and passes a byte array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCTestInterfaceA extends nsISupports {

    public static final String NS_IXPCTESTINTERFACEA_IID_STRING = "3c8fd2f5-970c-42c6-b5dd-cda1c16dcfd8";

    public static final nsID NS_IXPCTESTINTERFACEA_IID = new nsID(NS_IXPCTESTINTERFACEA_IID_STRING);

    static final int LAST_METHOD_ID = 4;

    public nsIXPCTestInterfaceA(int /*long*/ address) {
        super(address);
    }

    public int GetName(int[] aResult) {
        return XPCOM.VtblCall(3, getAddress(), aResult);
    }

    public int SetName(byte[] aResult) {
        return XPCOM.VtblCall(4, getAddress(), aResult);
    }

}
