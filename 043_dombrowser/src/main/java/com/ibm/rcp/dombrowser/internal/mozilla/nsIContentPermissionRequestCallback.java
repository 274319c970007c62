/*
 * Wraps a native callback with one method, NotifyVisibility, which passes its int argument to the
 * first slot after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPermissionRequestCallback extends nsISupports {
    public static final String NS_ICONTENTPERMISSIONREQUESTCALLBACK_IID_STRING = "5fb5bb60-7069-11e4-9803-0800200c9a66";
    public static final nsID NS_ICONTENTPERMISSIONREQUESTCALLBACK_IID = new nsID(NS_ICONTENTPERMISSIONREQUESTCALLBACK_IID_STRING);
    static final int LAST_METHOD_ID = 3;
    
    public nsIContentPermissionRequestCallback(int address) {
        super(address);
    }
    
    /**
     * isVisible crosses as an int, not a Java boolean, matching how booleans travel in
     * SetBooleanValue and GetBooleanValue.
     */
    public int NotifyVisibility(int isVisible) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), isVisible);
    }
    
}
