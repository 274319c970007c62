/*
 * Invokes a native file-watch callback at slot 3 with the changed file's address and a change
 * type; the type travels as an int though the native signature declares a 16-bit unsigned value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

//@Reflected
public class nsINativeFileWatcherCallback extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_INATIVEFILEWATCHERCALLBACK_IID_STRING = "FE4D86C9-243F-4195-B544-AECE3DF4B86A";
	public static final nsID NS_INATIVEFILEWATCHERCALLBACK_IID = new nsID(NS_INATIVEFILEWATCHERCALLBACK_IID_STRING);

	public nsINativeFileWatcherCallback(int address) {
		super(address);
	}

	// @Reflected("int Changed(int, uint16_t)")
	public int Changed(int file, int type) {
		return XPCOM.VtblCall(3, getAddress(), file, type);
	}
}
