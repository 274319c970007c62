/*
 * Wraps one native method, GetProperties at vtable slot 3, which writes its result into the first
 * element of the caller's array; the returned int is the call's result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMozNavigatorNetwork extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IMOZNAVIGATORNETWORK_IID_STRING = "7956523b-631e-4f80-94a5-3883bcfd6bf3";

	public static final nsID NS_IMOZNAVIGATORNETWORK_IID = new nsID(NS_IMOZNAVIGATORNETWORK_IID_STRING);

	public nsIMozNavigatorNetwork(int address) {
		super(address);
	}

	// @Reflected("int GetProperties(int*)")
	public int GetProperties(int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

}
