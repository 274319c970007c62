/*
 * Wraps a native crash service with one call, AddCrash in vtable slot 3. It declares int constants
 * whose prefixes match that call's process and crash type arguments.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICrashService extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 3;
	/** @exclude */
	public static final String NS_ICRASHSERVICE_IID_STRING = "f60d76e5-62c3-4f58-89f6-b726c2b7bc20";
	/** @exclude */
	public static final nsID NS_ICRASHSERVICE_IID =
		new nsID(NS_ICRASHSERVICE_IID_STRING);

	/** @exclude */
	public static final int PROCESS_TYPE_MAIN = 0;
	/** @exclude */
	public static final int PROCESS_TYPE_CONTENT = 1;
	/** @exclude */
	public static final int PROCESS_TYPE_PLUGIN = 2;
	/** @exclude */
	public static final int PROCESS_TYPE_GMPLUGIN = 3;
	/** @exclude */
	public static final int CRASH_TYPE_CRASH = 0;
	/** @exclude */
	public static final int CRASH_TYPE_HANG = 1;

	/**
	 * @exclude
	 */
	public nsICrashService(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int AddCrash(int processType, int crashType, int id) {
		// Both constant groups start at 0, so swapping processType and crashType still compiles;
		// for example, CRASH_TYPE_HANG (1) in the first position equals PROCESS_TYPE_CONTENT.
		return XPCOM.VtblCall(3, getAddress(), processType, crashType, id);
	}
}
