/*
 * Exposes a single native query, whether the user can elevate, forwarded through vtable slot 3,
 * with the answer written into the int array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWinAppHelper extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IWINAPPHELPER_IID_STRING =
			"dc263ca8-b257-47eb-b5b7-339d9e0b90f7"; //$NON-NLS-1$
	public static final nsID NS_IWINAPPHELPER_IID = new nsID(
			NS_IWINAPPHELPER_IID_STRING);
	public nsIWinAppHelper (long ptr) {
		super (ptr);
	}

	public int GetUserCanElevate(int[] aUserCanElevate) {
		return XPCOM.VtblCall(3, getAddress(), aUserCanElevate);
	}
}
