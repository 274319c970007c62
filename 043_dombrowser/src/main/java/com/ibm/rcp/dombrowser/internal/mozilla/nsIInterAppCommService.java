package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Inter-App Communication API service interface
 * <p>
 * <b>IDL:</b>
 * 
 * <pre>
 * {@code interface nsIInterAppCommService : nsISupports 
 * {
 *    void registerConnection(in DOMString keyword, in nsIInterAppConnectionRequest aRequest, in nsIURI aContentURI, in nsIURI aManifestURI, in unsigned long aAppID);
 * };
 * }
 * </pre>
 * 
 */
public class nsIInterAppCommService extends nsISupports {
	public static final String NS_IINTERAPPCOMMSERVICE_IID_STRING = "b3d711a4-c6a4-11e3-8fd3-738e7fbcb6d6";
	public static final nsID NS_IINTERAPPCOMMSERVICE_IID = new nsID(NS_IINTERAPPCOMMSERVICE_IID_STRING);

	public nsIInterAppCommService(int address) {
		super(address);
	}
	
	/**
	 * keyword is the address of a native string. aAppID is an IDL unsigned long held in a Java
	 * int, so values above 2147483647 appear negative here.
	 */
	public int RegisterConnection(int keyword, int aRequest, int aContentURI, int aManifestURI, int aAppID) {
		return XPCOM.VtblCall(3, getAddress(), keyword, aRequest, aContentURI, aManifestURI, aAppID);
	}

	static final int LAST_METHOD_ID = 3;
}
