/*
 * Extends the content-policy base wrapper with ShouldLoad and ShouldProcess, which take identical
 * arguments and differ only in the vtable slot called. Each writes its result into a short[]
 * out-array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPolicy extends nsIContentPolicyBase {
    public static final String NS_ICONTENTPOLICY_IID_STRING = "caad4f1f-d047-46ac-ae9d-dc598e4fb91b";
    public static final nsID NS_ICONTENTPOLICY_IID = new nsID(NS_ICONTENTPOLICY_IID_STRING);
    static final int LAST_METHOD_ID = 4;
    
    public nsIContentPolicy(int address) {
        super(address);
    }
    
    public int ShouldLoad(int contentType, int contentLocation, int requestOrigin, int context, int mimeType, int extra, int requestPrincipal, short[] _retval) {
        // Slots 3 and 4 are absolute indices, not offsets from nsIContentPolicyBase, so they stay
        // correct only while that inherited layout is unchanged.
        return XPCOM.VtblCall(3, getAddress(), contentType, contentLocation, requestOrigin, context, mimeType, extra, requestPrincipal, _retval);
    }
    
    public int ShouldProcess(int contentType, int contentLocation, int requestOrigin, int context, int mimeType, int extra, int requestPrincipal, short[] _retval) {
        return XPCOM.VtblCall(4, getAddress(), contentType, contentLocation, requestOrigin, context, mimeType, extra, requestPrincipal, _retval);
    }
    
}
