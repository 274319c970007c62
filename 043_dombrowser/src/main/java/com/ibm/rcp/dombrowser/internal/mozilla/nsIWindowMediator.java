/*
 * Forwards window-registry calls to a native mediator object. Each method passes the object's
 * address and its own arguments to XPCOM.VtblCall at slot nsISupports.LAST_METHOD_ID + n, with n
 * running from 1 to 17 in declaration order. Lookups hand their results back through int arrays.
 * Register, unregister, update and z-order setters pass values in only.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowMediator extends nsISupports {
	static final int LAST_METHOD_ID = 19;
	public static final String NS_IWINDOWMEDIATOR_IID_STRING = "30cda5a1-a6df-4f32-9a73-0e59a32928c5"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWMEDIATOR_IID = new nsID(NS_IWINDOWMEDIATOR_IID_STRING);

	/**
	 * Three distinct codes, 1 to 3; since 3 equals 1 | 2, they cannot serve as independent bit
	 * flags and stand only as whole values.
	 */
	public static final int zLevelTop = 0x01;
	public static final int zLevelBottom = 0x02;
	public static final int zLevelBelow = 0x03;
		
	public nsIWindowMediator(int address) {
		super(address);
	}
 
	/**
	 * aWindowType is passed as the raw char array; this method adds no terminator and makes no
	 * copy, so the caller supplies whatever ending the native side reads.
	 */
	public int GetEnumerator(char[] aWindowType, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aWindowType, _retval);
	}

	public int GetXULWindowEnumerator(char[] aWindowType, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aWindowType, _retval);
	}

	/**
	 * aFront is an int passed straight through; the Java layer neither turns it into a boolean nor
	 * checks its value.
	 */
	public int GetZOrderDOMWindowEnumerator(char[] aWindowType, int aFront, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aWindowType, aFront, _retval);
	}

	public int GetZOrderXULWindowEnumerator(char[] aWindowType, int aFront, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aWindowType, aFront, _retval);
	}

	public int GetMostRecentWindow(char[] aWindowType, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aWindowType, _retval);
	}

	/**
	 * outerWindowId is a long, so this call passes 64 bits to VtblCall, while the window holder
	 * stays an int array.
	 */
	public int GetOuterWindowWithId(long outerWindowId, int[] aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), outerWindowId, aWindow);
	}

	public int GetCurrentInnerWindowWithId(long aInnerWindowId, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aInnerWindowId, _retval);
	}

	public int RegisterWindow(int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aWindow);
	}
	
	public int UnregisterWindow(int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aWindow);
	}

	public int UpdateWindowTimeStamp(int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aWindow);
	}

	public int UpdateWindowTitle(int aWindow, char[] aTitle) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aWindow, aTitle);
	}

	/**
	 * Takes three inputs and three output arrays, and all six follow the address in this exact
	 * order to slot + 12, so the parameter order must match the native method's.
	 */
	public int CalculateZPosition(int inWindow, int inPosition, int inBelow, int[] outPosition, int[] outInsertAfter, int[] outHandled) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), inWindow, inPosition, inBelow, outPosition, outInsertAfter, outHandled);
	}

	public int SetZPosition(int inWindow, int inPosition, int inBelow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), inWindow, inPosition, inBelow);
	}

	public int GetZLevel(int inWindow, int[] outLevels) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), inWindow, outLevels);
	}

	public int SetZLevel(int inWindow, int inTargetLevels) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), inWindow, inTargetLevels);
	}

	/**
	 * inListener is an address, not a Java object; this class keeps no record of listeners it has
	 * added.
	 */
	public int AddListener(int inListener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), inListener);
	}

	public int RemoveListener(int inListener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), inListener);
	}

}
