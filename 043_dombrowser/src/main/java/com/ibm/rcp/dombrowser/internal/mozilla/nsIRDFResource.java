/*
 * Wraps a native RDF resource on top of the nsIRDFNode wrapper. Its seven methods take slots
 * nsIRDFNode.LAST_METHOD_ID + 1 to + 7, that is 4 to 10, so the value and URI accessors follow
 * EqualsNode. GetDelegate looks up delegates by key and nsID, and ReleaseDelegate releases them by
 * key.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFResource extends nsIRDFNode {
    
    public static final String NS_IRDFRESOURCE_IID_STRING = "fb9686a7-719a-49dc-9107-10dea5739341";
    public static final nsID NS_IRDFRESOURCE_IID = new nsID(NS_IRDFRESOURCE_IID_STRING);
    
    /**
     * 3 + 7 = 10, the slot of ReleaseDelegate.
     */
    static final int LAST_METHOD_ID = nsIRDFNode.LAST_METHOD_ID + 7;
    
    public nsIRDFResource(int address) {
        super(address);
    }
    
    public int GetValue(int /*long*/[] value) {
        return XPCOM.VtblCall(nsIRDFNode.LAST_METHOD_ID + 1, getAddress(), value);  
    }
    
    /**
     * Unlike GetValue, aValue is a single int handle passed in, not an out array.
     */
    public int GetValueUTF8(/*out nsACString*/int /*long*/ aValue) {
    	return XPCOM.VtblCall(nsIRDFNode.LAST_METHOD_ID + 2, getAddress(),aValue); 
    }
	
    public int GetValueConst(int /*long*/[] value) {
        return XPCOM.VtblCall(nsIRDFNode.LAST_METHOD_ID + 3, getAddress(), value);  
    }
    
    public int Init(byte[] uri) {
        return XPCOM.VtblCall(nsIRDFNode.LAST_METHOD_ID + 4, getAddress(), uri);  
    }
    
    public int EqualsString(byte[] uri, /*out PRBool*/int /*long*/[] equals) {
        return XPCOM.VtblCall(nsIRDFNode.LAST_METHOD_ID + 5, getAddress(), uri, equals);  
    }

    /**
     * aIID selects the interface of the delegate returned in aDelegate, and aKey is passed as a
     * byte array.
     */
    public int GetDelegate(byte[] aKey, nsID aIID, int /*long*/[] aDelegate) {
		return XPCOM.VtblCall(nsIRDFNode.LAST_METHOD_ID + 6, getAddress(), aKey, aIID, aDelegate);
	}

    public int ReleaseDelegate(byte[] aKey) {
		return XPCOM.VtblCall(nsIRDFNode.LAST_METHOD_ID + 7, getAddress(), aKey);
	}
}
