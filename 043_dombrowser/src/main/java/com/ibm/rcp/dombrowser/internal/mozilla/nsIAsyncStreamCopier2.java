/*
 * This is the same two-call wrapper as nsIAsyncStreamCopier, at the same slots past nsIRequest,
 * but it has its own IID and a six-argument Init.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncStreamCopier2 extends nsIRequest {

	static final int LAST_METHOD_ID = nsIRequest.LAST_METHOD_ID + 2;
	
	public static final String NS_IASYNCSTREAMCOPIER2_IID_STRING = "a5b2decf-4ede-4801-8b38-e5fe5db46bf2";
	public static final nsID NS_IASYNCSTREAMCOPIER2_IID = new nsID(NS_IASYNCSTREAMCOPIER2_IID_STRING);

	public nsIAsyncStreamCopier2(int /*long*/ address) {
		super(address);
	}

	/**
	 * Passes all six arguments straight through in order, and nothing is checked on the Java side
	 * before the native call.
	 */
	public int Init(int /*long*/ source, int /*long*/ sink, int /*long*/ target, int segsize, int closesource, int closesink) {
		return XPCOM.VtblCall(nsIRequest.LAST_METHOD_ID +1, getAddress(), source, sink, target, segsize, closesource, closesink);
	}

	public int AsyncCopy(int /*long*/ rxobserver, int /*long*/ anctxt) {
		return XPCOM.VtblCall(nsIRequest.LAST_METHOD_ID +2, getAddress(), rxobserver, anctxt);
	}

}
