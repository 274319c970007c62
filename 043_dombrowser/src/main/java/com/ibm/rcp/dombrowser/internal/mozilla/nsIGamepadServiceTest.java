/*
 * Exposes slots 3 to 7 of a native XPCOM object's vtable as Java methods. Each passes the address
 * from getAddress and its arguments to XPCOM.VtblCall and returns the int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGamepadServiceTest extends nsISupports {
	static final int LAST_METHOD_ID = 7;

	public static final String NS_IGAMEPADSERVICETEST_IID_STRING = "c03ec4ed-8a7e-40e7-99da-c609f1760d0c";

	public static final nsID NS_IGAMEPADSERVICETEST_IID = new nsID(NS_IGAMEPADSERVICETEST_IID_STRING);

	/**
	 * Two public int codes, 0 and 1, kept as plain constants.
	 */
	public static final int NO_MAPPING = 0;
	public static final int STANDARD_MAPPING = 1;

	public nsIGamepadServiceTest(int address) {
		super(address);
	}

	/**
	 * Only this method passes a byte array; it comes first, ahead of three ints and an int array.
	 */
	public int AddGamepad(byte[] param0, int param1, int param2, int param3, int[] param4) {
		return XPCOM.VtblCall(3, getAddress(), param0, param1, param2, param3, param4);
	}

	public int RemoveGamepad(int param0) {
		return XPCOM.VtblCall(4, getAddress(), param0);
	}

	public int NewButtonEvent(int param0, int param1, int param2) {
		return XPCOM.VtblCall(5, getAddress(), param0, param1, param2);
	}

	/**
	 * The double comes last, so at compile time Java picks the VtblCall overload whose final
	 * parameter takes a double.
	 */
	public int NewButtonValueEvent(int param0, int param1, int param2, double param3) {
		return XPCOM.VtblCall(6, getAddress(), param0, param1, param2, param3);
	}

	public int NewAxisMoveEvent(int param0, int param1, double param2) {
		return XPCOM.VtblCall(7, getAddress(), param0, param1, param2);
	}
}
