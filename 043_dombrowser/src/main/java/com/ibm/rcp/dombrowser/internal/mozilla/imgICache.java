/*
 * Drives a native image cache through vtable slots 3 to 6: clearing it, looking up entry
 * properties for a URI and document into result[0], and two calls that take no result array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgICache extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;
	
	public final static String IMGICACHE_IID_STRING = "bfdf23ff-378e-402e-8a6c-840f0c82b6c3"; //$NON-NLS-1$
	public final static nsID IMGICACHE_IID = new nsID(IMGICACHE_IID_STRING);
	
	public imgICache(int /*long*/ address) {
		super(address);
	}

    public int ClearCache(int chrome) {
		return XPCOM.VtblCall(3, getAddress(), chrome);
	}

    public int FindEntryProperties(int uri, int document, int[] result) {
		return XPCOM.VtblCall(4, getAddress(), uri, document, result);
	}
    
    public int RespectPrivacyNotifications() {
		return XPCOM.VtblCall(5, getAddress());
	}
    
    /**
     * Unlike the other methods this one returns void, so callers never see the native status code.
     */
    public void ClearCacheForControlledDocument(int document) {
    	XPCOM.VtblCall(6, getAddress(), document);
    }
}
