package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMemoryReporter extends nsISupports {
	public static final String NS_IMEMORYREPORTER_IID_STRING = "92a36db1-46bd-4fe6-988e-47db47236d8b";
	public static final nsID NS_IMEMORYREPORTER_IID = new nsID(NS_IMEMORYREPORTER_IID_STRING);
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;
	
	// Memory reporter kinds
	public static final int KIND_NONHEAP = 0;
	public static final int KIND_HEAP = 1;
	public static final int KIND_OTHER = 2;

	// Memory reporter units
	public static final int UNITS_BYTES = 0;
	/**
	 * Likewise, these values arrive as the units argument of Callback and must keep their native
	 * numbers.
	 */
	public static final int UNITS_COUNT = 1;
	public static final int UNITS_COUNT_CUMULATIVE = 2;
	public static final int UNITS_PERCENTAGE = 3;

	
	public nsIMemoryReporter(int/*long*/ address) {
		super(address);
	}

	/**
	   * Run the reporter.
	   * @param callback A nsIMemoryReporterCallback that should be notified of each
	   * measurement collected by CollectReports.
	   * @param data A nsISupports that is passed to CollectReports and forwarded
	   * unchanged to the callback.
	   * @param anonymize A boolean indicating whether paths should be anonymized.
	   int CollectReports(in nsIMemoryReporterCallback callback, in nsISupports data, in boolean anonymize);
	   */
	public int CollectReports(int/*long*/ callback, int/*long*/ data, int/*long*/ anonymize) {
		// This is the only method, in slot nsISupports.LAST_METHOD_ID + 1. data is handed on
		// unchanged to each callback.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), callback, data, anonymize);
	}
}
