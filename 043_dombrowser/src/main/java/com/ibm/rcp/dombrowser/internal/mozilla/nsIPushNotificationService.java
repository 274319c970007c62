/*
 * Wraps a native push-notification service by its address, on slots 3 through 7. The register,
 * unregister and lookup calls take a scope as a byte array and a principal address. Each call
 * passes an out array _retval for native code to fill and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPushNotificationService extends nsISupports {

    static final int LAST_METHOD_ID = 7;

    public static final String NS_IPUSHNOTIFICATIONSERVICE_IID_STRING = "74586476-d73f-4867-bece-87c1dea35750"; //$NON-NLS-1$

    public static final nsID NS_IPUSHNOTIFICATIONSERVICE_IID = new nsID(NS_IPUSHNOTIFICATIONSERVICE_IID_STRING);

    public nsIPushNotificationService(final int address) {
        super(address);
    }

    public int Register(final byte[] aScope, final int aPrincipal, final int[] _retval) {
        return XPCOM.VtblCall(3, getAddress(), aScope, aPrincipal, _retval);
    }

    public int Unregister(final byte[] aScope, final int aPrincipal, final int[] _retval) {
        return XPCOM.VtblCall(4, getAddress(), aScope, aPrincipal, _retval);
    }

    public int Registration(final byte[] aScope, final int aPrincipal, final int[] _retval) {
        return XPCOM.VtblCall(5, getAddress(), aScope, aPrincipal, _retval);
    }

    /**
     * Only the out array is passed; ClearForDomain on slot 7 also takes a domain as a byte array.
     */
    public int ClearAll(final int[] _retval) {
        return XPCOM.VtblCall(6, getAddress(), _retval);
    }

    public int ClearForDomain(final byte[] aDomain, final int[] _retval) {
        return XPCOM.VtblCall(7, getAddress(), aDomain, _retval);
    }
}
