/*
 * Wraps a native XPCOM nsIControllers pointer. Each method forwards its arguments, with the
 * wrapped pointer from getAddress, to XPCOM.VtblCall at a fixed vtable slot and returns the native
 * status code unchanged. Results come back through the first element of the caller's out array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** nsIControllers */
public class nsIControllers extends nsISupports {

	public static final String NS_ICONTROLLERS_IID_STRING = "f36e3ec1-9197-4ad8-8d4c-d3b1927fd6df"; //$NON-NLS-1$

	/**
	 * Built once from the string above, so the two always denote the same interface ID.
	 */
	public static final nsID NS_ICONTROLLERS_IID = new nsID(NS_ICONTROLLERS_IID_STRING);

	public nsIControllers(long /*int*/ address) {
		super(address);
	}

	public int GetControllerForCommand(byte[] command, long /*int*/[] _retval) {
		// Slot 3 is the first one after the three inherited nsISupports methods in slots 0 to 2.
		return XPCOM.VtblCall(3, getAddress(), command, _retval);
	}

	public int InsertControllerAt(int index, long /*int*/ controller) {
		return XPCOM.VtblCall(4, getAddress(), index, controller);
	}

	public int RemoveControllerAt(int index, long /*int*/[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), index, _retval);
	}

	public int GetControllerAt(int index, long /*int*/[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), index, _retval);
	}

	public int AppendController(long /*int*/ controller) {
		return XPCOM.VtblCall(7, getAddress(), controller);
	}

	public int RemoveController(long /*int*/ controller) {
		return XPCOM.VtblCall(8, getAddress(), controller);
	}

	public int GetControllerId(long /*int*/ aController, int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), aController, _retval);
	}

	public int GetControllerById(int aId, long /*int*/[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), aId, _retval);
	}

	public int GetControllerCount(int[] aCount) {
		return XPCOM.VtblCall(11, getAddress(), aCount);
	}

	/**
	 * Highest vtable slot used here, 11, matching GetControllerCount.
	 */
	static final int LAST_METHOD_ID = 11;

}
