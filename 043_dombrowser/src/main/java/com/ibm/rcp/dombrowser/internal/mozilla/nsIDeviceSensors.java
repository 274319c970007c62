/*
 * Forwards listener queries and changes for a native sensors object to vtable slots 3 to 6. The
 * sensor type and the window are passed as raw int values, and each call returns the native result
 * code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDeviceSensors extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IDEVICESENSORS_IID_STRING = "e46e47c7-55ff-44c4-abce-21b14ba07f86";
	public static final nsID NS_IDEVICESENSORS_IID = new nsID(NS_IDEVICESENSORS_IID_STRING);

	public nsIDeviceSensors(int address) {
		super(address);
	}

	/**
	 * The answer comes back in aRetval, since the return value carries only the call's status.
	 */
	public int HasWindowListener(int aType, int aWindow, int[] aRetval) {
		return XPCOM.VtblCall(3, getAddress(), aType, aWindow, aRetval);
	}

	public int AddWindowListener(int aType, int aWindow) {
		return XPCOM.VtblCall(4, getAddress(), aType, aWindow);
	}

	public int RemoveWindowListener(int aType, int aWindow) {
		return XPCOM.VtblCall(5, getAddress(), aType, aWindow);
	}

	public int RemoveWindowAsListener(int aWindow) {
		return XPCOM.VtblCall(6, getAddress(), aWindow);
	}
}
