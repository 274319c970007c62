/*
 * Exposes two node getters on top of the inherited exception interface; each forwards getAddress()
 * and an output array to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXSLTException extends nsIException {

	/**
	 * Slot used by GetSourceNode; GetStyleNode uses the literal 12 just below it.
	 */
	static final int LAST_METHOD_ID = 13;

	public static final String NS_IXSLTEXCEPTION_IID_STRING = "e06dfaea-92d5-47f7-a800-c5f5404d8771";
	public static final nsID NS_IXSLTEXCEPTION_IID =
		new nsID(NS_IXSLTEXCEPTION_IID_STRING);

	public nsIXSLTException(int /*long*/ address) {
		super(address);
	}

	/* readonly attribute nsIDOMNode styleNode; */
	public int /*long*/ GetStyleNode(int /*long*/[] aStyleNode) {
		return XPCOM.VtblCall(12, getAddress(), aStyleNode);
	}

	/* readonly attribute nsIDOMNode sourceNode; */
	public int /*long*/ GetSourceNode(int /*long*/[] aSourceNode) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aSourceNode);
	}
}
