/*
 * Wraps a native permission type and reads its type, access and options through three consecutive
 * slots after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPermissionType extends nsISupports {
    public static final String NS_ICONTENTPERMISSIONTYPE_IID_STRING = "ef4db3b8-ca9c-4b1d-8f81-fd88ec32af13";
    public static final nsID NS_ICONTENTPERMISSIONTYPE_IID = new nsID(NS_ICONTENTPERMISSIONTYPE_IID_STRING);
    static final int LAST_METHOD_ID = 5;
    
    public nsIContentPermissionType(int address) {
        super(address);
    }
    
    /**
     * Type and access go to caller-supplied native addresses, while options come back through an
     * int[] out-array.
     */
    public int GetType(int _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
    }
    
    public int GetAccess(int _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), _retval);
    }
    
    public int GetOptions(int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), _retval);
    }
    
}
