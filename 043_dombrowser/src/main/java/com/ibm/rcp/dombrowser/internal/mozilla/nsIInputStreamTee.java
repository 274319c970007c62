/*
 * Wraps a native tee input stream. It adds getter/setter pairs for its source, sink and event
 * target on top of the nsIInputStream methods, using vtable slots 8 to 13.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInputStreamTee extends nsIInputStream {
	/** The IID string. */
	public static final String NS_IINPUTSTREAMTEE_IID_STRING = "90a9d790-3bca-421e-a73b-98f68e13c917";

	/** The IID. */
	public static final nsID NS_IINPUTSTREAMTEE_IID = new nsID(NS_IINPUTSTREAMTEE_IID_STRING);

	public nsIInputStreamTee(int address) {
		super(address);
	}
	
	/**
	 * Each getter takes an int[] that receives the native object value, while each setter passes
	 * its value straight through.
	 */
	public int GetSource(int[] aSource) {
		return XPCOM.VtblCall(8, getAddress(), aSource);
	}

	public int SetSource(int aSource) {
		return XPCOM.VtblCall(9, getAddress(), aSource);
	}

	public int GetSink(int[] aSink) {
		return XPCOM.VtblCall(10, getAddress(), aSink);
	}

	public int SetSink(int aSink) {
		return XPCOM.VtblCall(11, getAddress(), aSink);
	}

	public int GetEventTarget(int[] aEventTarget) {
		return XPCOM.VtblCall(12, getAddress(), aEventTarget);
	}

	public int SetEventTarget(int aEventTarget) {
		return XPCOM.VtblCall(13, getAddress(), aEventTarget);
	}

	static final int LAST_METHOD_ID = 13;
}
