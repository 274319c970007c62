package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native cycle collector log sink. Each method calls the vtable slot that matches its
 * position in the interface; slots 0 to 2 belong to nsISupports, so the first own method is slot
 * 3.
 */
public class nsICycleCollectorLogSink extends nsISupports {

	/**
	 * Highest slot used here. It must change if a method is added or the declared order shifts.
	 */
	static final int LAST_METHOD_ID = 11;
	
	public static final String NS_ICYCLECOLLECTORLOGSINK_IID_STRING
			= "3ad9875f-d0e4-4ac2-87e3-f127f6c02ce1"; //$NON-NLS-1$
	public static final nsID NS_ICYCLECOLLECTORLOGSINK_IID
			= new nsID(NS_ICYCLECOLLECTORLOGSINK_IID_STRING);

	public nsICycleCollectorLogSink(int /*long*/ address) {
		super(address);
	}

	//[noscript] void Open(in FILE gcLog, in FILE ccLog);
	public int Open(int /*long*/[] gcLog, int /*long*/[] ccLog) {
		// Each array receives a native FILE pointer in element 0, so pass arrays of length one.
		return XPCOM.VtblCall(3, getAddress(), gcLog, ccLog);
	}

	//void CloseGCLog();
	public int CloseGCLog() {
		return XPCOM.VtblCall(4, getAddress());
	}

	//void CloseCCLog();
	public int CloseCCLog() {
		return XPCOM.VtblCall(5, getAddress());
	}

	//attribute AString filenameIdentifier;
	public int GetFilenameIdentifier(int /*long*/ identifer) {
		return XPCOM.VtblCall(6, getAddress(), identifer);
	}
	public int SetFilenameIdentifier(int /*long*/ identifer) {
		return XPCOM.VtblCall(7, getAddress(), identifer);
	}

	//attribute processIdentifier;
	public int GetProcessIdentifier(int[] processIdentifier) {
		return XPCOM.VtblCall(8, getAddress(), processIdentifier);
	}
	public int SetProcessIdentifier(int processIdentifier) {
		return XPCOM.VtblCall(9, getAddress(), processIdentifier);
	}

	//[noscript] readonly attribute FILE gcLog;
	public int GetGcLog(int /*long*/[] gcLog) {
		return XPCOM.VtblCall(10, getAddress(), gcLog);
	}

	//[noscript] readonly attribute FILE ccLog;
	public int GetCcLog(int /*long*/[] ccLog) {
		return XPCOM.VtblCall(11, getAddress(), ccLog);
	}

}
