/*
 * Wraps a native content handler with one call that passes a content type as bytes, plus a window
 * context address and a request address, to the first slot after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentHandler extends nsISupports {
    public static final String NS_ICONTENTHANDLER_IID_STRING = "49439df2-b3d2-441c-bf62-866bdaf56fd2";
    public static final nsID NS_ICONTENTHANDLER_IID = new nsID(NS_ICONTENTHANDLER_IID_STRING);
    static final int LAST_METHOD_ID = 3;
    
    public nsIContentHandler(int address) {
        super(address);
    }
    
    public int HandleContent(byte[] aContentType, int aWindowContext, int aRequest) {
        return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aContentType, aWindowContext, aRequest);
    }
    
}
