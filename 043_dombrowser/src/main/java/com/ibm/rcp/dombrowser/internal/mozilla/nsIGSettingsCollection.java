/*
 * Binds slots 3 to 9 of a native XPCOM object's vtable to Java methods that forward to
 * XPCOM.VtblCall and return its int result; the three setters come first, then the four getters.
 * The setters and GetString pass two ints, while GetBoolean, GetInt and GetStringList pass an int
 * array as the second argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGSettingsCollection extends nsISupports {

	static final int LAST_METHOD_ID = 9;	
	
	public static final String NS_IGSETTINGSCOLLECTION_IID_STRING = "16d5b0ed-e756-4f1b-a8ce-9132e869acd8";

	/**
	 * Created once, when the class loads, from the string constant above.
	 */
	public static final nsID NS_IGSETTINGSCOLLECTION_IID = new nsID(
			NS_IGSETTINGSCOLLECTION_IID_STRING);

	public nsIGSettingsCollection(int address) {
		super(address);
	}

	public int SetString(int param0, int param1) {
		return XPCOM.VtblCall(3, getAddress(), param0, param1);
	}

	public int SetBoolean(int param0, int param1) {
		return XPCOM.VtblCall(4, getAddress(), param0, param1);
	}

	public int SetInt(int param0, int param1) {
		return XPCOM.VtblCall(5, getAddress(), param0, param1);
	}

	public int GetString(int param0, int param1) {
		return XPCOM.VtblCall(6, getAddress(), param0, param1);
	}

	public int GetBoolean(int param0, int[] param1) {
		return XPCOM.VtblCall(7, getAddress(), param0, param1);
	}

	public int GetInt(int param0, int[] param1) {
		return XPCOM.VtblCall(8, getAddress(), param0, param1);
	}

	public int GetStringList(int param0, int[] param1) {
		return XPCOM.VtblCall(9, getAddress(), param0, param1);
	}
}
