/*
 * Wraps a native object whose name getter and setter sit on slots 3 and 4; each hands getAddress()
 * and its array to XPCOM.VtblCall and returns that int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCTestInterfaceB extends nsISupports {

    public static final String NS_IXPCTESTINTERFACEB_IID_STRING = "ff528c3a-2410-46de-acaa-449aa6403a33";

    public static final nsID NS_IXPCTESTINTERFACEB_IID = new nsID(NS_IXPCTESTINTERFACEB_IID_STRING);

    static final int LAST_METHOD_ID = 4;

    public nsIXPCTestInterfaceB(int /*long*/ address) {
        super(address);
    }

    public int GetName(int[] aResult) {
        return XPCOM.VtblCall(3, getAddress(), aResult);
    }

    public int SetName(byte[] aResult) {
        return XPCOM.VtblCall(4, getAddress(), aResult);
    }

}
