package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Base of every interface wrapper: holds the native interface pointer. Slots 0 to 2 of every
 * vtable are QueryInterface, AddRef and Release.
 */
public class nsISupports {

	static final int LAST_METHOD_ID = 2;

	public static final String NS_ISUPPORTS_IID_STRING = "00000000-0000-0000-c000-000000000046";
	public static final nsID NS_ISUPPORTS_IID = new nsID(NS_ISUPPORTS_IID_STRING);

	long address;

	public nsISupports(long address) {
		this.address = address;
	}

	public long getAddress() {
		return address;
	}

	public int QueryInterface(nsID uuid, long[] result) {
		return XPCOM.VtblCall(0, getAddress(), uuid, result);
	}

	public int QueryInterface(nsID uuid, int[] result) {
		return XPCOM.VtblCall(0, getAddress(), uuid, result);
	}

	public int AddRef() {
		return XPCOM.VtblCall(1, getAddress());
	}

	public int Release() {
		return XPCOM.VtblCall(2, getAddress());
	}
}
