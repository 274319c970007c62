/*
 * Wraps a native requester with a visibility query plus a getter and a setter for a
 * visibility-change callback, on three consecutive slots after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPermissionRequester extends nsISupports {
    public static final String NS_ICONTENTPERMISSIONREQUESTER_IID_STRING = "f8577124-6a5f-486f-ae04-c5bcae911eb5";
    public static final nsID NS_ICONTENTPERMISSIONREQUESTER_IID = new nsID(NS_ICONTENTPERMISSIONREQUESTER_IID_STRING);
    static final int LAST_METHOD_ID = 5;
    
    public nsIContentPermissionRequester(int address) {
        super(address);
    }
    
    /**
     * Takes a native address rather than an array, unlike GetOnVisibilityChange, which fills an
     * int[].
     */
    public int GetVisibility(int _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
    }
    
    public int GetOnVisibilityChange(int[] aOnVisibilityChange) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aOnVisibilityChange);
    }
    
    /**
     * The callback is given as a native address, and the setter sits in the slot right after its
     * getter.
     */
    public int SetOnVisibilityChange(int aOnVisibilityChange) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aOnVisibilityChange);
    }
    
}
