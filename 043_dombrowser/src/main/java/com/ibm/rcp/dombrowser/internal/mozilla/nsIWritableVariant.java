package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A variant that can be set: a number, a boolean, a string, an array or nothing.
 */
public class nsIWritableVariant extends nsIVariant {

	public static final String NS_IWRITABLEVARIANT_IID_STRING = "00000000-0000-0000-0000-00000000001f";
	public static final nsID NS_IWRITABLEVARIANT_IID = new nsID(NS_IWRITABLEVARIANT_IID_STRING);

	static final int LAST_METHOD_ID = nsIVariant.LAST_METHOD_ID + 31;

	public nsIWritableVariant(long address) {
		// nsIVariant takes the address as an int.
		super((int) address);
	}

	public int SetAsDouble(double aValue) {
		return XPCOM.VtblCall(nsIVariant.LAST_METHOD_ID + 12, getAddress(), aValue);
	}

	public int SetAsBool(long aValue) {
		return XPCOM.VtblCall(nsIVariant.LAST_METHOD_ID + 13, getAddress(), aValue);
	}

	public int SetAsAString(long aValue) {
		return XPCOM.VtblCall(nsIVariant.LAST_METHOD_ID + 17, getAddress(), aValue);
	}

	public int SetAsArray(long type, long iid, long count, long ptr) {
		return XPCOM.VtblCall(nsIVariant.LAST_METHOD_ID + 25, getAddress(), type, iid, count, ptr);
	}

	public int SetAsEmpty() {
		return XPCOM.VtblCall(nsIVariant.LAST_METHOD_ID + 29, getAddress());
	}
}
