/*
 * Wraps a native permission request. Five getters read the types, principal, window, element and
 * requester into one-element out-arrays, and Cancel and Allow then act on the request, all through
 * consecutive vtable slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPermissionRequest extends nsISupports {
    public static final String NS_ICONTENTPERMISSIONREQUEST_IID_STRING = "408c8fcd-1420-4aff-94d8-39bf74d79219";
    public static final nsID NS_ICONTENTPERMISSIONREQUEST_IID = new nsID(NS_ICONTENTPERMISSIONREQUEST_IID_STRING);
    static final int LAST_METHOD_ID = 9;
    
    public nsIContentPermissionRequest(int address) {
        super(address);
    }
    
    /**
     * Each getter fills _retval[0], which the caller reads after the call returns.
     */
    public int GetTypes(int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
    }
    
    public int GetPrincipal(int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), _retval);
    }
    
    public int GetWindow(int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), _retval);
    }
    
    public int GetElement(int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), _retval);
    }
    
    public int GetRequester(int[] _retval) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), _retval);
    }
    
    /**
     * Cancel takes no arguments beyond the wrapped address, while Allow passes its choices value
     * as a native address.
     */
    public int Cancel() {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
    }
    
    public int Allow(int choices) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), choices);
    }
    
}
