/*
 * Wraps a native class-of-service object at an int address, reading, setting, clearing and adding
 * class flags through slots 3 to 6 of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClassOfService extends nsISupports {

	public static final String NS_ICLASSOFSERVICE_IID_STRING = "1ccb58ec-5e07-4cf9-a30d-ac5490d23b41"; //$NON-NLS-1$

	public static final nsID NS_ICLASSOFSERVICE_IID = new nsID(NS_ICLASSOFSERVICE_IID_STRING);

	static final int LAST_METHOD_ID = 6;

	/**
	 * The five flags are the bits 1, 2, 4, 8 and 16, so several can be ORed into one int; for
	 * example, Leader | Background = 9, and all five together give 31.
	 */
	public static final int Leader = 1;

	public static final int Follower = 1 << 1;

	public static final int Speculative = 1 << 2;

	public static final int Background = 1 << 3;

	public static final int Unblocked = 1 << 4;

	public nsIClassOfService(int address) {
		super(address);
	}

	public int GetClassFlags(int[] flags) {
		return XPCOM.VtblCall(3, getAddress(), flags);
	}

	public int SetClassFlags(int flags) {
		return XPCOM.VtblCall(4, getAddress(), flags);
	}

	public int ClearClassFlags(int flags) {
		return XPCOM.VtblCall(5, getAddress(), flags);
	}

	public int AddClassFlags(int flags) {
		return XPCOM.VtblCall(6, getAddress(), flags);
	}
}
