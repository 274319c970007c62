/*
 * Wraps a native lookup callback whose single method passes a lookup result address to
 * XPCOM.VtblCall slot 3 and returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUrlClassifierLookupCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;


	public static final String NS_IURLCLASSIFIERLOOKUPCALLBACK_IID_STRING = "b903dc8f-dff1-42fe-894b-36e7a59bb801"; //$NON-NLS-1$

	public static final nsID NS_IURLCLASSIFIERLOOKUPCALLBACK_IID = 
		new nsID(NS_IURLCLASSIFIERLOOKUPCALLBACK_IID_STRING);

	public nsIUrlClassifierLookupCallback(int /*long*/ address) {
		super(address);
	}

	public int LookupComplete(/*nsIUrlClassifierLookupResult*/ int /*long*/ value) {
		return XPCOM.VtblCall(3, getAddress(), value);
	}
}
