/*
 * Wraps a native object with one integer property: the getter uses slot 3 and an int array for
 * output, and the setter uses slot 4 and passes the int by value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCTestInterfaceC extends nsISupports {

    public static final String NS_IXPCTESTINTERFACEC_IID_STRING = "401cf1b4-355b-4cee-b7b3-c7973aee49bd";

    public static final nsID NS_IXPCTESTINTERFACEC_IID = new nsID(NS_IXPCTESTINTERFACEC_IID_STRING);

    static final int LAST_METHOD_ID = 4;

    public nsIXPCTestInterfaceC(int /*long*/ address) {
        super(address);
    }

    public int GetSomeInteger(int[] aResult) {
        return XPCOM.VtblCall(3, getAddress(), aResult);
    }

    public int SetSomeInteger(int aResult) {
        return XPCOM.VtblCall(4, getAddress(), aResult);
    }

}
