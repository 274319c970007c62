/*
 * Wraps a native callback with two vtable slots: OnDump at 3 receives a file and two int flags,
 * and OnFinish at 4 takes no arguments. Both return the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIDumpGCAndCCLogsCallback
 */
public class nsIDumpGCAndCCLogsCallback extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDUMPGCANDCCLOGSCALLBACK_IID_STRING = "dc1b2b24-65bd-441b-b6bd-cb5825a7ed14"; //$NON-NLS-1$
	public static final nsID NS_IDUMPGCANDCCLOGSCALLBACK_IID = new nsID(NS_IDUMPGCANDCCLOGSCALLBACK_IID_STRING);

	public nsIDumpGCAndCCLogsCallback(int address) {
		super(address);
	}

	public int OnDump(int aFile, int aIsParent, int aIgnoreDumpFilter) {
		return XPCOM.VtblCall(3, getAddress(), aFile, aIsParent, aIgnoreDumpFilter);
	}

	public int OnFinish() {
		return XPCOM.VtblCall(4, getAddress());
	}
}
