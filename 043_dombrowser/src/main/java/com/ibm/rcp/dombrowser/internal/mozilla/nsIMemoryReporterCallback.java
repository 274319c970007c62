package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps the native callback, whose one method sits in slot nsISupports.LAST_METHOD_ID + 1.
 */
public class nsIMemoryReporterCallback extends nsISupports {
	public static final String NS_IMEMORYREPORTERCALLBACK_IID_STRING = "62ef0e1c-dbd6-11e3-aa75-3c970e9f4238";
	public static final nsID NS_IMEMORYREPORTERCALLBACK_IID = new nsID(NS_IMEMORYREPORTERCALLBACK_IID_STRING);
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;
	
	public nsIMemoryReporterCallback(int/*long*/ address) {
		super(address);
	}

	/**
	   * The callback that will be called for each memory report produced by
	   * a reporter.
	   *
	   * @param process The string identifying the process to which the reporter
	   * belongs.
	   * @param path The reporter path.
	   * @param kind The reporter kind. See |KIND_*| in nsIMemoryReporter.
	   * @param units The reporter units. See |UNITS_*| in nsIMemoryReporter.
	   * @param amount The reporter amount.
	   * @param description The reporter description.
	   * @param data This should be the |closure| data, if any, passed into
	   * CollectReports.
	   int Callback(in ACString process, in ACString path, in int32_t kind, in int32_t units, in int64_t amount, in ACString description, in nsISupports data);
	   */
	public int Callback(int/*long*/ process, int/*long*/ path, int/*long*/ kind, int/*long*/ units, long amount, int/*long*/ description, int/*long*/ data) {
		// amount is the only 64-bit argument and goes as a Java long. kind and units take the
		// KIND_* and UNITS_* values of nsIMemoryReporter.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), process, path, kind, units, amount, description, data);
	}
}
