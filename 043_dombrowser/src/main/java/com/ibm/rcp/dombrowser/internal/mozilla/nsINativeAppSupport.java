/*
 * Forwards six lifecycle calls to a native object at slots 3 to 8; Start and Stop report their
 * result in the first array element, while Enable, Quit, OnLastWindowClosing and ReOpen pass only
 * the object's address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

public class nsINativeAppSupport extends nsISupports {

	/**
	 * Set to 8, ReOpen's slot, the last one used.
	 */
	static final int LAST_METHOD_ID = 8;

	public static final String NS_INATIVEAPPSUPPORT_IID_STRING = "5fdf8480-1f98-11d4-8077-00600811a9c3";
	public static final nsID NS_INATIVEAPPSUPPORT_IID = new nsID(NS_INATIVEAPPSUPPORT_IID_STRING);

	public nsINativeAppSupport(int address) {
		super(address);
	}

	// @Reflected("int Start(int*)")
	public int Start(int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	// @Reflected("int Enable()")
	public int Enable() {
		return XPCOM.VtblCall(4, getAddress());
	}

	// @Reflected("int Stop(int*)")
	public int Stop(int[] result) {
		return XPCOM.VtblCall(5, getAddress(), result);
	}

	// @Reflected("int Quit()")
	public int Quit() {
		return XPCOM.VtblCall(6, getAddress());
	}

	// @Reflected("int OnLastWindowClosing()")
	public int OnLastWindowClosing() {
		return XPCOM.VtblCall(7, getAddress());
	}

	// @Reflected("int ReOpen()")
	public int ReOpen() {
		return XPCOM.VtblCall(8, getAddress());
	}
}
