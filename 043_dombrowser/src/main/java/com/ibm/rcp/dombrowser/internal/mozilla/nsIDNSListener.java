package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Callback interface with a single method in slot 3, right after the three nsISupports slots.
 */
public class nsIDNSListener extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_IDNSLISTENER_IID_STRING = "27d49bfe-280c-49e0-bbaa-f6200c232c3d";
	public static final nsID NS_IDNSLISTENER_IID = new nsID(NS_IDNSLISTENER_IID_STRING);

	public nsIDNSListener(int /*long*/ address) {
		super(address);
	}

	// void onLookupComplete(in nsIDNSRequest request, in nsIDNSRecord record, in nsresult status);
	public int OnLookupComplete(int /*long*/ request, int /*long*/ record, int status) {
		// status is an nsresult, passed as a plain int.
		return XPCOM.VtblCall(3, getAddress(), request, record, status);
	}

}
