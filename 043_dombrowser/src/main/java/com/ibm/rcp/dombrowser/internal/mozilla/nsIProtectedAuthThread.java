/*
 * Wraps a native authentication-thread object by its address. Login, GetSlot and GetTokenName call
 * vtable slots 3, 4 and 5 through XPCOM.VtblCall and return its status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProtectedAuthThread extends nsISupports {

    static final int LAST_METHOD_ID = 5;

    public static final String NS_IPROTECTEDAUTHTHREAD_IID_STRING = "4bb27cb7-8984-4cee-8ce7-9b014c3d091b"; //$NON-NLS-1$

    public static final nsID NS_IPROTECTEDAUTHTHREAD_IID = new nsID(NS_IPROTECTEDAUTHTHREAD_IID_STRING);

    public nsIProtectedAuthThread(final int address) {
        super(address);
    }

    public int Login(final int autoLogout) {
        return XPCOM.VtblCall(3, getAddress(), autoLogout);
    }

    /**
     * Native code writes the slot result into aSlot[0].
     */
    public int GetSlot(final int[] aSlot) {
        return XPCOM.VtblCall(4, getAddress(), aSlot);
    }

    public int GetTokenName(final int aName) {
        return XPCOM.VtblCall(5, getAddress(), aName);
    }
}
