/*
 * Wraps a native XPCOM object by its address and forwards each Java call to a fixed slot of that
 * object's virtual method table through XPCOM.VtblCall, returning the native status code
 * unchanged. Slots 0 to 2 belong to the nsISupports base, so numbering here starts at 3 and ends
 * at LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHandlerApp extends nsISupports {
    static final int LAST_METHOD_ID = 8;
    public static final String NS_IHANDLERAPP_IID_STRING = "8BDF20A4-9170-4548-AF52-78311A44F920"; //$NON-NLS-1$
    public static final nsID NS_IHANDLERAPP_IID = new nsID(NS_IHANDLERAPP_IID_STRING);

    public nsIHandlerApp(int address) {
        super(address);
    }

    public int GetName(int aName) {
        return XPCOM.VtblCall(3, getAddress(), aName);
    }

    public int SetName(int aName) {
        return XPCOM.VtblCall(4, getAddress(), aName);
    }

    public int GetDetailedDescription(int aDetailedDescription) {
        return XPCOM.VtblCall(5, getAddress(), aDetailedDescription);
    }

    public int SetDetailedDescription(int aDetailedDescription) {
        return XPCOM.VtblCall(6, getAddress(), aDetailedDescription);
    }

    /**
     * Native code writes the comparison result into _retval[0]; the int returned only reports the
     * call's status.
     */
    public int Equals(int aHandlerApp, int[] _retval) {
        return XPCOM.VtblCall(7, getAddress(), aHandlerApp, _retval);
    }

    public int LaunchWithURI(int aURI, int aWindowContext) {
        return XPCOM.VtblCall(8, getAddress(), aURI, aWindowContext);
    }
}
