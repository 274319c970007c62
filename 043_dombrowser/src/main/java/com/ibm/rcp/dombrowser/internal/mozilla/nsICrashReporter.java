/*
 * Wraps a native crash reporter: getter and setter pairs for enabled, server URL, minidump path
 * and report submission, plus calls that annotate or write reports. Each forwarding method sends
 * the held address and its arguments through XPCOM.VtblCall to a fixed slot between 3 and 17 and
 * returns the native status, with getters writing into a one-element array. RegisterAppMemory is
 * the one method that returns a constant without calling native code, so slot 11 is never reached
 * from this class.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICrashReporter extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 17;
	/** @exclude */
	public static final String NS_ICRASHREPORTER_IID_STRING = "ee431adc-21dd-42d9-968b-e19b4c62960a";
	/** @exclude */
	public static final nsID NS_ICRASHREPORTER_IID =
		new nsID(NS_ICRASHREPORTER_IID_STRING);

	/**
	 * @exclude
	 */
	public nsICrashReporter(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int GetEnabled(int[] enabled) {
		// Get and set pairs use adjacent slots, getter first: enabled uses 3 and 4, server URL 5
		// and 6, minidump path 7 and 8, and submit reports 14 and 15.
		return XPCOM.VtblCall(3, getAddress(), enabled);
	}
	/**
	 * @exclude
	 */
	public int SetEnabled(int enabled) {
		return XPCOM.VtblCall(4, getAddress(), enabled);
	}
	/**
	 * @exclude
	 */
	public int GetServerURL(int[] serverURL) {
		return XPCOM.VtblCall(5, getAddress(), serverURL);
	}
	/**
	 * @exclude
	 */
	public int SetServerURL(int serverURL) {
		return XPCOM.VtblCall(6, getAddress(), serverURL);
	}
	/**
	 * @exclude
	 */
	public int GetMinidumpPath(int[] minidumpPath) {
		return XPCOM.VtblCall(7, getAddress(), minidumpPath);
	}
	/**
	 * @exclude
	 */
	public int SetMinidumpPath(int minidumpPath) {
		return XPCOM.VtblCall(8, getAddress(), minidumpPath);
	}
	/**
	 * @exclude
	 */
	public int AnnotateCrashReport(int key, int data) {
		return XPCOM.VtblCall(9, getAddress(), key, data);
	}
	/**
	 * @exclude
	 */
	public int AppendAppNotesToCrashReport(int data) {
		return XPCOM.VtblCall(10, getAddress(), data);
	}
	/**
	 * @exclude
	 */
	public int RegisterAppMemory(long ptr, long size) {
		// not forwarded to the native interface; always reports "not implemented"
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}
	/**
	 * @exclude
	 */
	public int WriteMinidumpForException(int aExceptionInfo) {
		return XPCOM.VtblCall(12, getAddress(), aExceptionInfo);
	}
	/**
	 * @exclude
	 */
	public int AppendObjCExceptionInfoToAppNotes(int data) {
		return XPCOM.VtblCall(13, getAddress(), data);
	}
	/**
	 * @exclude
	 */
	public int GetSubmitReports(int[] value) {
		return XPCOM.VtblCall(14, getAddress(), value);
	}
	/**
	 * @exclude
	 */
	public int SetSubmitReports(int value) {
		return XPCOM.VtblCall(15, getAddress(), value);
	}
	/**
	 * @exclude
	 */
	public int UpdateCrashEventsDir() {
		// Takes no arguments beyond the object address; only the returned status shows whether it
		// succeeded.
		return XPCOM.VtblCall(16, getAddress());
	}
	/**
	 * @exclude
	 */
	public int SaveMemoryReport() {
		return XPCOM.VtblCall(17, getAddress());
	}
}
