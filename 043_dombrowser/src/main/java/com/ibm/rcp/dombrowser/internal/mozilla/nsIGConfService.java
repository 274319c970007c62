/*
 * Exposes slots 3 to 14 of a native XPCOM object's vtable as Java methods. Each one hands
 * XPCOM.VtblCall the slot number, the wrapped address from getAddress and its own arguments, in
 * that order, and returns the int result unchanged. The class keeps no state beyond what the
 * superclass holds.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGConfService extends nsISupports {
	
	/**
	 * Equals the highest slot any method here calls, 14; the slots used run from 3 through 14 with
	 * no gaps.
	 */
	static final int LAST_METHOD_ID = 14;

	public static final String NS_IGCONFSERVICE_IID_STRING = "5009acae-6973-48c3-b6d6-52c692cc5d9d";

	public static final nsID NS_IGCONFSERVICE_IID = new nsID(NS_IGCONFSERVICE_IID_STRING);
	
	public nsIGConfService(int address) {
		super(address);
	}

	public int GetBool(int param0, int[] param1) {
		return XPCOM.VtblCall(3, getAddress(), param0, param1);
	}

	public int GetString(int param0, int param1) {
		return XPCOM.VtblCall(4, getAddress(), param0, param1);
	}

	public int GetInt(int param0, int[] param1) {
		return XPCOM.VtblCall(5, getAddress(), param0, param1);
	}

	/**
	 * The float[] argument makes Java pick a different VtblCall overload at compile time from the
	 * int[] form that GetInt uses.
	 */
	public int GetFloat(int param0, float[] param1) {
		return XPCOM.VtblCall(6, getAddress(), param0, param1);
	}

	public int GetStringList(int param0, int[] param1) {
		return XPCOM.VtblCall(7, getAddress(), param0, param1);
	}

	public int SetBool(int param0, int param1) {
		return XPCOM.VtblCall(8, getAddress(), param0, param1);
	}

	public int SetString(int param0, int param1) {
		return XPCOM.VtblCall(9, getAddress(), param0, param1);
	}

	public int SetInt(int param0, int param1) {
		return XPCOM.VtblCall(10, getAddress(), param0, param1);
	}

	public int SetFloat(int param0, float param1) {
		return XPCOM.VtblCall(11, getAddress(), param0, param1);
	}

	public int GetAppForProtocol(int param0, int[] param1, int param2) {
		return XPCOM.VtblCall(12, getAddress(), param0, param1, param2);
	}

	public int HandlerRequiresTerminal(int param0, int[] param1) {
		return XPCOM.VtblCall(13, getAddress(), param0, param1);
	}

	public int SetAppForProtocol(int param0, int param1) {
		return XPCOM.VtblCall(14, getAddress(), param0, param1);
	}
}
