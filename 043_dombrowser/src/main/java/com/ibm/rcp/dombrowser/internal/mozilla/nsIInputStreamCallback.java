package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * An asynchronous callback for nsIAsyncInputStream.
 * <p>
 * <b>IDL:</b>
 * 
 * <pre>
 * {@code interface nsIInputStreamCallback : nsISupports 
 * { 
 *	 void onInputStreamReady(in nsIAsyncInputStream aStream); 
 * };
 * }
 * </pre>
 * 
 */
public class nsIInputStreamCallback extends nsISupports {
	public static final String NS_IINPUTSTREAMCALLBACK_IID_STRING = "d1f28e94-3a6e-4050-a5f5-2e81b1fc2a43";
	public static final nsID NS_IINPUTSTREAMCALLBACK_IID = new nsID(NS_IINPUTSTREAMCALLBACK_IID_STRING);

	public nsIInputStreamCallback(int address) {
		super(address);
	}

	/**
	 * aStream is the address of the nsIAsyncInputStream that became ready. Slot 3 follows the
	 * three nsISupports slots.
	 */
	public int OnInputStreamReady(int aStream) {
		return XPCOM.VtblCall(3, getAddress(), aStream);
	}

	static final int LAST_METHOD_ID = 3;
}
