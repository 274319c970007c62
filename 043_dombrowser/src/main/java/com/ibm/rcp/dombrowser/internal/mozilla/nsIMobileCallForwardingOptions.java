/*
 * Reads values from a native call forwarding options object through getters at slots 3 to 8, each
 * writing into an array the caller passes. GetAction, GetReason, GetTimeSeconds and
 * GetServiceClass take short arrays and GetActive an int array, so the array type picks the
 * VtblCall overload and must match what the native slot writes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMobileCallForwardingOptions extends nsISupports {

    static final int LAST_METHOD_ID = 8;
    public static final String NS_IMOBILECALLFORWARDINGOPTIONS_IID_STRING = "c616ecb6-65f5-441e-b97e-c642ddef6888"; //$NON-NLS-1$
    public static final nsID NS_IMOBILECALLFORWARDINGOPTIONS_IID = new nsID(NS_IMOBILECALLFORWARDINGOPTIONS_IID_STRING);

    


public nsIMobileCallForwardingOptions(int /*long*/ address) {
    super(address);
}

public int /*long*/ GetActive(int /*long*/[] aActive) {
    return XPCOM.VtblCall(3, getAddress(), aActive);
}

public int /*long*/ GetAction(short[] aAction) {
    return XPCOM.VtblCall(4, getAddress(), aAction);
}

public int /*long*/ GetReason(short[] aReason) {
    return XPCOM.VtblCall(5, getAddress(), aReason);
}

/**
 * GetNumber takes a raw pointer rather than an array, so the caller supplies native storage for
 * the number.
 */
public int /*long*/ GetNumber(int /*long*/ aNumber) {
    return XPCOM.VtblCall(6, getAddress(), aNumber);
}

public int /*long*/ GetTimeSeconds(short[] aTimeSeconds) {
    return XPCOM.VtblCall(7, getAddress(), aTimeSeconds);
}

public int /*long*/ GetServiceClass(short[] aServiceClass) {
    return XPCOM.VtblCall(8, getAddress(), aServiceClass);
}

}
