/*
 * Wraps a native input-port data object held by its address. Each accessor forwards to
 * XPCOM.VtblCall with a fixed vtable slot from 3 to 8 and returns that native call's int status
 * code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInputPortData extends nsISupports {
	public static final String NS_IINPUTPORTDATA_IID_STRING = "244a2b1d-aa1f-4188-a639-ddb56c554b6d";
	public static final nsID NS_IINPUTPORTDATA_IID = new nsID(NS_IINPUTPORTDATA_IID_STRING);

	public nsIInputPortData(int address) {
		super(address);
	}
	
	public int GetId(int id) {
		return XPCOM.VtblCall(3, getAddress(), id);
	}

	public int SetId(int id) {
		return XPCOM.VtblCall(4, getAddress(), id);
	}

	public int GetType(int type) {
		return XPCOM.VtblCall(5, getAddress(), type);
	}

	public int SetType(int type) {
		return XPCOM.VtblCall(6, getAddress(), type);
	}

	public int GetConnected(int[] connected) {
		return XPCOM.VtblCall(7, getAddress(), connected);
	}

	public int SetConnected(int connected) {
		return XPCOM.VtblCall(8, getAddress(), connected);
	}
	
	/**
	 * This is the highest vtable slot the wrapper calls. The slots run as getter/setter pairs for
	 * id, type and connected.
	 */
	static final int LAST_METHOD_ID = 8;
}
