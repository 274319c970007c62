package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Five methods sit at nsISupports.LAST_METHOD_ID + 1 to + 5 in declaration order.
 */
public class nsIMIMEService extends nsISupports {
	public static final String NS_IMIMESERVICE_IID_STRING = "5b3675a1-02db-4f8f-a560-b34736635f47";
	public static final nsID NS_IMIMESERVICE_IID = new nsID(NS_IMIMESERVICE_IID_STRING);
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;
	
	public nsIMIMEService(int/*long*/ address) {
		super(address);
	}

	// MIMEInfo GetFromTypeAndExtension(in wstring aMIMEType, in wstring aFileExt);
	public int GetFromTypeAndExtension(int /*long*/ aMIMEType, int /*long*/ aFileExt, int /*long*/[] _retval) {
		// The address of the resulting MIME info object is written to _retval[0].
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aMIMEType, aFileExt, _retval);
	}
	
	// wstring GetTypeFromExtension(in wstring aFileExt);
	public int GetTypeFromExtension(int /*long*/ aFileExt, int /*long*/ _retval) {
		// Here _retval is a single address the native side writes into, not an array as in
		// GetFromTypeAndExtension.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aFileExt, _retval);
	}
	
	// wstring GetTypeFromURI(in nsIURI aURI);
	public int GetTypeFromURI(int /*long*/ aURI, int /*long*/ _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aURI, _retval);
	}
	
	// wstring GetTypeFromFile(in nsIFile aFile);
	public int GetTypeFromFile(int /*long*/ aFile, int /*long*/ _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aFile, _retval);
	}

	// wstring GetPrimaryExtension(in wstring aMIMEType, in wstring aFileExt);
	public int GetPrimaryExtension(int /*long*/ aMIMEType, int /*long*/ aFileExt, int /*long*/ _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aMIMEType, aFileExt, _retval);
	}
}
