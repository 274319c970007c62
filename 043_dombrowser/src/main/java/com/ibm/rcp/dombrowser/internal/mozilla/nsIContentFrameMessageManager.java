/*
 * Extends the message-manager wrapper with two getters, for content and docshell, that write
 * native addresses into one-element arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentFrameMessageManager extends nsIMessageManagerGlobal {
    public static final String NS_ICONTENTFRAMEMESSAGEMANAGER_IID_STRING = "fff36099-9f84-4c7c-b69a-1cbf103d1708";
    public static final nsID NS_ICONTENTFRAMEMESSAGEMANAGER_IID = new nsID(NS_ICONTENTFRAMEMESSAGEMANAGER_IID_STRING);
    static final int LAST_METHOD_ID = 16;
    
    public nsIContentFrameMessageManager(int address) {
        super(address);
    }
    
    public int GetContent(int[] _retval) {
        // Slots 15 and 16 are absolute indices, not offsets from a parent's LAST_METHOD_ID. They
        // must be renumbered by hand if the inherited layout grows.
        return XPCOM.VtblCall(15, getAddress(), _retval);
    }
    
    public int GetDocShell(int[] _retval) {
        return XPCOM.VtblCall(16, getAddress(), _retval);
    }
    
}
