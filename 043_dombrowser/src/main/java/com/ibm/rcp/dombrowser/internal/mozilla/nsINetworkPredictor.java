/*
 * Drives a native object through three calls at slots 3, 4 and 5, passing URI pointers, a reason
 * code, origin attributes and, for Predict, a callback straight to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINetworkPredictor extends nsISupports {
	static final int LAST_METHOD_ID = 5;

	public static final String NS_INETWORKPREDICTOR_IID_STRING = "acc88e7c-3f39-42c7-ac31-6377c2c3d73e";
	public static final nsID NS_INETWORKPREDICTOR_IID = new nsID(NS_INETWORKPREDICTOR_IID_STRING);

	/**
	 * The PREDICT_ values 0 to 2 and the LEARN_ values 0 to 3 overlap, so the same number means
	 * different things to Predict and to Learn, and the reason passed must come from the group
	 * that matches the method.
	 */
	public static final int PREDICT_LINK = 0;
	public static final int PREDICT_LOAD = 1;
	public static final int PREDICT_STARTUP = 2;
	public static final int LEARN_LOAD_TOPLEVEL = 0;
	public static final int LEARN_LOAD_SUBRESOURCE = 1;
	public static final int LEARN_LOAD_REDIRECT = 2;
	public static final int LEARN_STARTUP = 3;

	public nsINetworkPredictor(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ Predict(int /*long*/ targetURI, int /*long*/ sourceURI,
			int /*long*/ reason, int /*long*/ originAttributes, int /*long*/ callback) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), targetURI, sourceURI, reason, originAttributes, callback);
	}
	public int /*long*/ Learn(int /*long*/ targetURI, int /*long*/ sourceURI,
			int /*long*/ reason, int /*long*/ originAttributes) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), targetURI, sourceURI, reason, originAttributes);
	}
	/**
	 * Takes no argument besides the object address.
	 */
	public int /*long*/ Reset() {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
	}
}
