package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Inter-App Communication API UI glue interface
 * <p>
 * <b>IDL:</b>
 * 
 * <pre>
 * {@code interface nsIInterAppCommUIGlue : nsISupports 
 * {
 *   void selectApps(in DOMString keyword, in nsIInterAppConnectionRequest aRequest, in nsIURI aContentURI, in nsIURI aManifestURI, out nsIInterAppInfo aSelectedApp);
 * };
 * }
 * </pre>
 * 
 */
public class nsIInterAppCommUIGlue extends nsISupports {
	public static final String NS_IINTERAPPCOMMUIGLUE_IID_STRING = "634555c6-e246-11e3-b427-74d02b97e723";
	public static final nsID NS_IINTERAPPCOMMUIGLUE_IID = new nsID(NS_IINTERAPPCOMMUIGLUE_IID_STRING);

	public nsIInterAppCommUIGlue(int address) {
		super(address);
	}
	
	/**
	 * aSelectedApp[0] receives the chosen app's info pointer. The other arguments match
	 * RegisterConnection's keyword, request and URIs.
	 */
	public int SelectApps(int keyword, int aRequest, int aContentURI, int aManifestURI, int[] aSelectedApp) {
		return XPCOM.VtblCall(3, getAddress(), keyword, aRequest, aContentURI, aManifestURI, aSelectedApp);
	}

	static final int LAST_METHOD_ID = 3;
}
