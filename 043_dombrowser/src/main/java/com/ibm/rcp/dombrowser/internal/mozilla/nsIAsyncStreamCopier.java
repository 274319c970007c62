/*
 * Forwards Init and AsyncCopy on a native copier to the two vtable slots after nsIRequest's, so
 * the inherited request methods keep the lower slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncStreamCopier extends nsIRequest {

	static final int LAST_METHOD_ID = nsIRequest.LAST_METHOD_ID + 2;
	
	public static final String NS_IASYNCSTREAMCOPIER_IID_STRING = "5a19ca27-e041-4aca-8287-eb248d4c50c0";
	public static final nsID NS_IASYNCSTREAMCOPIER_IID = new nsID(NS_IASYNCSTREAMCOPIER_IID_STRING);

	public nsIAsyncStreamCopier(int /*long*/ address) {
		super(address);
	}

	/**
	 * All eight arguments pass through unchanged and in order, including olnyfile and nosrcterm,
	 * which nsIAsyncStreamCopier2.Init does not take.
	 */
	public int Init(int /*long*/ source, int /*long*/ sink, int /*long*/ target, int segsize, int closesource, int closesink, int olnyfile, int nosrcterm) {
		return XPCOM.VtblCall(nsIRequest.LAST_METHOD_ID +1, getAddress(), source, sink, target, segsize, closesource, closesink, olnyfile, nosrcterm);
	}

	public int AsyncCopy(int /*long*/ rxobserver, int /*long*/ anctxt) {
		return XPCOM.VtblCall(nsIRequest.LAST_METHOD_ID +2, getAddress(), rxobserver, anctxt);
	}

}
