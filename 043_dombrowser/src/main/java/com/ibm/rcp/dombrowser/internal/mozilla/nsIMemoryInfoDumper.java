package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Four methods sit at slots nsISupports.LAST_METHOD_ID + 1 to + 4 in declaration order.
 */
public class nsIMemoryInfoDumper extends nsISupports {
	public static final String NS_IMEMORYINFODUMPER_IID_STRING = "48541b74-47ee-4a62-9557-7f4b809bda5c";
	public static final nsID NS_IMEMORYINFODUMPER_IID = new nsID(NS_IMEMORYINFODUMPER_IID_STRING);
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;
	
	public nsIMemoryInfoDumper(int/*long*/ address) {
		super(address);
	}
	
	/**
	  * Dump memory reports to a file.
	  *
	  * void DumpMemoryReportsToNamedFile(in AString filename, in nsIFinishDumpingCallback callback, in nsISupports data, in boolean anonymize);
	  */
	public int DumpMemoryReportsToNamedFile(int/*long*/ filename, int/*long*/ callback, int/*long*/ data, int/*long*/ anonymize) {
		// filename is the address of a native string. Boolean flags such as anonymize are passed
		// as integers, 0 meaning false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), filename, callback, data, anonymize);
	}

	/**
	  * Dump memory reports to a file in the temporary directory.
	  *
	  * void dumpMemoryInfoToTempDir(in AString identifier, in boolean anonymize, in boolean minimizeMemoryUsage);
	  */
	public int DumpMemoryInfoToTempDir(int/*long*/ identifier, int/*long*/ anonymize, int/*long*/ minimizeMemoryUsage) {
		// identifier is a string address, and both flags follow the same 0-or-nonzero rule.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), identifier, anonymize, minimizeMemoryUsage);
	}

	/**
	  * Runs GC/CC and writes the resulting logs to files.
	  *
	  * void dumpGCAndCCLogsToFile(in AString identifier, in boolean anonymize, in boolean dumpChildProcesses, in AString logsDir);
	  */
	public int DumpGCAndCCLogsToFile(int/*long*/ identifier, int/*long*/ anonymize, int/*long*/ dumpChildProcesses, int/*long*/ logsDir) {
		// logsDir is a string address like identifier, and dumpChildProcesses is another
		// 0-or-nonzero flag.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), identifier, anonymize, dumpChildProcesses, logsDir);
	}
	
	/**
	  * Runs GC/CC and passes the resulting logs to a sink.
	  *
	  * void dumpGCAndCCLogsToSink(in boolean anonymize, in boolean minimizeMemoryUsage);
	  */
	public int DumpGCAndCCLogsToSink(int/*long*/ anonymize, int/*long*/ minimizeMemoryUsage) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), anonymize, minimizeMemoryUsage);
	}
}
