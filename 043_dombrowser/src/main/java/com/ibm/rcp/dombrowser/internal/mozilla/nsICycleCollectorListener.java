/*
 * Wraps a native cycle collector listener whose property getters and setters use adjacent vtable
 * slots, while AllTraces, ProcessNext and AsLogger hand back results through one-element arrays.
 * Every method forwards the held address to XPCOM.VtblCall at a fixed slot from 3 to 12 and
 * returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICycleCollectorListener extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 12;
	/** @exclude */
	public static final String NS_ICYCLECOLLECTORLISTENER_IID_STRING = "703b53b6-24f6-40c6-9ea9-aeb2dc53d170";
	/** @exclude */
	public static final nsID NS_ICYCLECOLLECTORLISTENER_IID =
		new nsID(NS_ICYCLECOLLECTORLISTENER_IID_STRING);

	/**
	 * @exclude
	 */
	public nsICycleCollectorListener(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int AllTraces(int[] aAllTracesCallback) {
		// AllTraces is not a getter, yet its result still comes back in aAllTracesCallback[0], as
		// with the getters.
		return XPCOM.VtblCall(3, getAddress(), aAllTracesCallback);
	}
	/**
	 * @exclude
	 */
	public int GetWantAllTraces(int[] aWantAllTraces) {
		return XPCOM.VtblCall(4, getAddress(), aWantAllTraces);
	}
	/**
	 * @exclude
	 */
	public int GetDisableLog(int[] aDisableLog) {
		// Getter and setter pairs take consecutive slots, getter first: disable log uses 5 and 6,
		// log sink 7 and 8, and want after processing 9 and 10, while want all traces has only a
		// getter at 4.
		return XPCOM.VtblCall(5, getAddress(), aDisableLog);
	}
	/**
	 * @exclude
	 */
	public int SetDisableLog(int aDisableLog) {
		return XPCOM.VtblCall(6, getAddress(), aDisableLog);
	}
	/**
	 * @exclude
	 */
	public int GetLogSink(int[] aLogSink) {
		return XPCOM.VtblCall(7, getAddress(), aLogSink);
	}
	/**
	 * @exclude
	 */
	public int SetLogSink(int aLogSink) {
		return XPCOM.VtblCall(8, getAddress(), aLogSink);
	}
	/**
	 * @exclude
	 */
	public int GetWantAfterProcessing(int[] aWantAfterProcessing) {
		return XPCOM.VtblCall(9, getAddress(), aWantAfterProcessing);
	}
	/**
	 * @exclude
	 */
	public int SetWantAfterProcessing(int aWantAfterProcessing) {
		return XPCOM.VtblCall(10, getAddress(), aWantAfterProcessing);
	}
	/**
	 * @exclude
	 */
	public int ProcessNext(int aTimingSink, int[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aTimingSink, _retval);
	}
	/**
	 * @exclude
	 */
	public int AsLogger(int[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), _retval);
	}
}
