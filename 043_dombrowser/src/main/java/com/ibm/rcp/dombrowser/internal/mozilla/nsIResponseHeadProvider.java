/*
 * Exposes two native vtable calls on a wrapped pointer. Each method passes the stored address and
 * its arguments to XPCOM.VtblCall and returns the native result code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIResponseHeadProvider extends nsISupports {

    /**
     * The meta XPIDL data
     */
    public static final String NS_IRESPONSEHEADPROVIDER_IID_STRING = "cd0d0804-2e0c-4bff-aa0a-78a3e3159b69"; //$NON-NLS-1$
    public static final nsID NS_IRESPONSEHEADPROVIDER_IID = new nsID(NS_IRESPONSEHEADPROVIDER_IID_STRING);

    static final int LAST_METHOD_ID = 4;

    /**
     * Constructor
     */
    public nsIResponseHeadProvider(int /*long*/ address) {
        super(address);
    }

    /**
     * Slot 3 follows the three slots taken by nsISupports. The array lets the native side write
     * the head pointer back to the caller.
     */
    public int GetResponseHead(int /*long*/[] aResponseHead) {
        return XPCOM.VtblCall(3, getAddress(), aResponseHead);
    }

    public int VisitResponseHeaders(int /*long*/ aVisitor) {
        return XPCOM.VtblCall(4, getAddress(), aVisitor);
    }
}
