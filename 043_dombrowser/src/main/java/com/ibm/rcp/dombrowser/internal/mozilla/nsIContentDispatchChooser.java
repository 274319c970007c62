/*
 * Wraps a native chooser with a single Ask call that forwards a handler, a request, a window
 * context and a reason code to the first slot after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentDispatchChooser extends nsISupports {
    public static final String NS_ICONTENTDISPATCHCHOOSER_IID_STRING = "456ca3b2-02be-4f97-89a2-08c08d3ad88f";
    public static final nsID NS_ICONTENTDISPATCHCHOOSER_IID = new nsID(NS_ICONTENTDISPATCHCHOOSER_IID_STRING);
    /**
     * This is the only reason code defined here; pass it as Ask's aReason.
     */
    public static final int REASON_CANNOT_HANDLE = 0;
    static final int LAST_METHOD_ID = 3;
    
    public nsIContentDispatchChooser(int address) {
        super(address);
    }
    
    public int Ask(int aHandler, int aRequest, int aWindowContext, int aReason) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aHandler, aRequest, aWindowContext, aReason);
    }
    
}
