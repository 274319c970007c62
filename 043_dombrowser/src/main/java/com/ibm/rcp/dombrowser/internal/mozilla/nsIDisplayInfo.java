/*
 * Reads a native display's id and connected state through vtable slots 3 and 4. Each value comes
 * back through an int array, while the return value carries the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDisplayInfo extends nsISupports {

	static final int LAST_METHOD_ID = 4;

 	public static final String NS_IDISPLAYINFO_IID_STRING = "615bc23d-6346-4b15-9c10-add002f140b6";
	public static final nsID NS_IDISPLAYINFO_IID = new nsID(NS_IDISPLAYINFO_IID_STRING);

	public nsIDisplayInfo(int address) {
		super(address);
	}

	public int GetId(int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	public int GetConnected(int[] result) {
		return XPCOM.VtblCall(4, getAddress(), result);
	}
}
