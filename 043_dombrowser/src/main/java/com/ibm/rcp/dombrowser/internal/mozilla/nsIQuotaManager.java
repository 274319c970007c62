/*
 * Wraps a native quota-manager object whose address is held by the nsISupports base. Each method
 * forwards its arguments to a fixed vtable slot through XPCOM.VtblCall and returns the native
 * status code unchanged. Slots 3 to 6 follow the three inherited base slots, so LAST_METHOD_ID
 * records 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIQuotaManager extends nsISupports {
    public static final String NS_IQUOTAMANAGER_IID_STRING = "101cf53c-e7f3-4723-9f43-a23a85c8eda0";
    public static final nsID NS_IQUOTAMANAGER_IID;
    static {
        NS_IQUOTAMANAGER_IID = new nsID(NS_IQUOTAMANAGER_IID_STRING);
    };

    static final int LAST_METHOD_ID = 6;

    public nsIQuotaManager(final int address) {
        super(address);
    }

    public int GetUsageForURI(final int /*long*/ uri, final int /* long */ appId,
            final int inIsolatedMozBrowser, final int /* long */ type, final int /* long */[] usage) {
        // usage is an out array for the native call to fill; the int return value is only the
        // status.
        return XPCOM.VtblCall(3, getAddress(), uri, appId, inIsolatedMozBrowser, type, usage);
    }

    public int Clear() {
        return XPCOM.VtblCall(4, getAddress());
    }

    public int ClearStoragesForURI(final int /*long*/ uri, final int /* long */ appId,
            final int inIsolatedMozBrowser, final int /* long */ persistenceType) {
        return XPCOM.VtblCall(5, getAddress(), uri, appId, inIsolatedMozBrowser, persistenceType);
    }

    public int Reset() {
        return XPCOM.VtblCall(6, getAddress());
    }
}
