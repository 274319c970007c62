/*
 * Exposes a native handler service at vtable slots 3 through 8, passing the wrapped address and
 * the caller's arguments to XPCOM.VtblCall and returning its status. Handler-info objects travel
 * as raw native addresses. Enumerator and yes/no results come back in element 0 of the supplied
 * array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHandlerService extends nsISupports {
    static final int LAST_METHOD_ID = 8;
    public static final String NS_IHANDLERSERVICE_IID_STRING = "53f0ad17-ec62-46a1-adbc-efccc06babcd"; //$NON-NLS-1$
    public static final nsID NS_IHANDLERSERVICE_IID = new nsID(NS_IHANDLERSERVICE_IID_STRING);

    public nsIHandlerService(int address) {
        super(address);
    }

    public int Enumerate(int[] aHandlerInfo) {
        return XPCOM.VtblCall(3, getAddress(), aHandlerInfo);
    }

    public int FillHandlerInfo(int aType, int aHandlerInfo) {
        return XPCOM.VtblCall(4, getAddress(), aHandlerInfo, aType);
    }

    public int Store(int aHandlerInfo) {
        return XPCOM.VtblCall(5, getAddress(), aHandlerInfo);
    }

    /**
     * The existence result is written into _retval[0]; the int return only says whether the call
     * itself succeeded.
     */
    public int Exists(int aHandlerInfo, int[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), aHandlerInfo, _retval);
    }

    public int Remove(int aHandlerInfo) {
        return XPCOM.VtblCall(7, getAddress(), aHandlerInfo);
    }

    public int GetTypeFromExtension(int aFileExtension, int _retval) {
        return XPCOM.VtblCall(8, getAddress(), aFileExtension, _retval);
    }
}
