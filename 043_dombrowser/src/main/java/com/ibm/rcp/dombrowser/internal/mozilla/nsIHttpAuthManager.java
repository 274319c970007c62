/*
 * Reads, writes and clears a native store of HTTP authentication identities through vtable slots
 * 3, 4 and 5, returning each call's native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHttpAuthManager extends nsISupports {
    static final int LAST_METHOD_ID = 5;
    public static final String NS_IHTTPAUTHMANAGER_IID_STRING = "54f90444-c52b-4d2d-8916-c59a2bb25938"; //$NON-NLS-1$
    public static final nsID NS_IHTTPAUTHMANAGER_IID = new nsID(NS_IHTTPAUTHMANAGER_IID_STRING);

    public nsIHttpAuthManager(int address) {
        super(address);
    }

    /**
     * GetAuthIdentity and SetAuthIdentity share one eleven-argument signature and pass the
     * arguments in the same order, scheme first and flags last. Only the slot, 3 or 4, differs, so
     * reordering arguments would change their meaning on the native side.
     */
    public int GetAuthIdentity(int aScheme, int aHost, int aPort, int aAuthType, int aRealm,
            int aPath, int aServiceName, int aDomain, int aUser, int aPassword, int aNflags) {
        return XPCOM.VtblCall(3, getAddress(), aScheme, aHost, aPort, aAuthType, aRealm, aPath, aServiceName, aDomain,
                aUser, aPassword, aNflags);
    }

    public int SetAuthIdentity(int aScheme, int aHost, int aPort, int aAuthType, int aRealm,
            int aPath, int aServiceName, int aDomain, int aUser, int aPassword, int aNflags) {
        return XPCOM.VtblCall(4, getAddress(), aScheme, aHost, aPort, aAuthType, aRealm, aPath, aServiceName, aDomain,
                aUser, aPassword, aNflags);
    }

    public int ClearAll() {
        return XPCOM.VtblCall(5, getAddress());
    }
}
