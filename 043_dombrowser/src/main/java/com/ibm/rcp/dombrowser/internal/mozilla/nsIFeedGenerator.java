/*
 * Adds agent, version and uri accessors to nsIFeedElementBase on slots 7 to 12, with each getter
 * one slot before its setter and every result coming straight from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedGenerator extends nsIFeedElementBase {

	static final int LAST_METHOD_ID = 12;
	static public final String NS_IFEEDGENERATOR_IID_STRING = "0fecd56b-bd92-481b-a486-b8d489cdd385"; //$NON-NLS-1$
	static public final nsID NS_IFEEDGENERATOR_IID = new nsID(NS_IFEEDGENERATOR_IID_STRING);

	public nsIFeedGenerator(int /*long*/ address) {
		super(address);
	}

	/**
	 * GetAgent and GetVersion take a plain value while GetUri takes an array, and each argument is
	 * passed to XPCOM.VtblCall unchanged.
	 */
	public int /*long*/ GetAgent(int /*long*/ agent) {
		return XPCOM.VtblCall(7, getAddress(), agent);
	}
	public int /*long*/ SetAgent(int /*long*/ agent) {
		return XPCOM.VtblCall(8, getAddress(), agent);
	}
	public int /*long*/ GetVersion(int /*long*/ version) {
		return XPCOM.VtblCall(9, getAddress(), version);
	}
	public int /*long*/ SetVersion(int /*long*/ version) {
		return XPCOM.VtblCall(10, getAddress(), version);
	}
	public int /*long*/ GetUri(int /*long*/[] uri) {
		return XPCOM.VtblCall(11, getAddress(), uri);
	}
	public int /*long*/ SetUri(int /*long*/ uri) {
		return XPCOM.VtblCall(12, getAddress(), uri);
	}
}
