/*
 * Wraps a native thread manager pointer for creating threads and looking up the main, current or
 * PRThread-based thread. Each method forwards to a vtable slot counted back from LAST_METHOD_ID,
 * from LAST_METHOD_ID - 4 for NewThread to LAST_METHOD_ID for GetIsMainThread, and returns the
 * native status, with thread addresses or flags carried in the result array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIThreadManager extends nsISupports {

	static final int LAST_METHOD_ID                                         = nsISupports.LAST_METHOD_ID + 5;
	public static final String NS_ITHREADMANAGER_IID_STRING                 = "1be89eca-e2f7-453b-8d38-c11ba247f6f3"; //$NON-NLS-1$
	public static final nsID NS_ITHREADMANAGER_IID                          = new nsID(NS_ITHREADMANAGER_IID_STRING);

	/**
	 * Value 0, meant for the stackSize argument of NewThread.
	 */
	public static final int DEFAULT_STACK_SIZE = 0;

	public nsIThreadManager(int /*long*/ address) {
		super(address);
	}

	public int NewThread (int creationFlags, int stackSize, int /*long*/[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), creationFlags, stackSize, result);
	}

	public int GetThreadFromPRThread (int /*long*/ thread, int /*long*/[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), thread, result);
	}

	public int GetMainThread (int /*long*/[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), result);
	}

	public int GetCurrentThread (int /*long*/[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), result);
	}

	public int GetIsMainThread (int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), result);
	}
}
