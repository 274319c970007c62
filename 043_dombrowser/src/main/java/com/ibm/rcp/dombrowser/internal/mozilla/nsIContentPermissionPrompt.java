/*
 * Wraps a native permission prompt whose single Prompt call hands a request's native address to
 * the first slot after nsISupports and returns VtblCall's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPermissionPrompt extends nsISupports {
    public static final String NS_ICONTENTPERMISSIONPROMPT_IID_STRING = "F72DE90D-E954-4E69-9A61-917303029301";
    public static final nsID NS_ICONTENTPERMISSIONPROMPT_IID = new nsID(NS_ICONTENTPERMISSIONPROMPT_IID_STRING);
    
    static final int LAST_METHOD_ID = 3;
    
    public nsIContentPermissionPrompt(int address) {
        super(address);
    }
    
    public int Prompt(int request) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), request);
    }
    
}
