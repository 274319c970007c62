/*
 * Wraps a native quota-request object, exposing its callback through a getter at slot 3 and a
 * setter at slot 4 via XPCOM.VtblCall; both return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIQuotaRequest extends nsISupports {
    public static final String NS_IQUOTAREQUEST_IID_STRING = "22890e3e-ff25-4372-9684-d901060e2f6c";
    public static final nsID NS_IQUOTAREQUEST_IID;
    static {
        NS_IQUOTAREQUEST_IID = new nsID(NS_IQUOTAREQUEST_IID_STRING);
    }

    static final int LAST_METHOD_ID = 4;

    public nsIQuotaRequest(final int address) {
        super(address);
    }

    public int GetCallback(final int /* long */[] callback) {
        // The callback comes back through the one-element out array, not through the return value.
        return XPCOM.VtblCall(3, getAddress(), callback);
    }

    public int SetCallback(final int /* long */ callback) {
        return XPCOM.VtblCall(4, getAddress(), callback);
    }
}
