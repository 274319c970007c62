/*
 * Reads and sets a native object's mutability flag through slots 3 and 4; GetMutable fills the
 * first array element and SetMutable passes the new value as an int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

public class nsIMutable extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IMUTABLE_IID_STRING = "321578d0-03c1-4d95-8821-021ac612d18d";
	public static final nsID NS_IMUTABLE_IID = new nsID(NS_IMUTABLE_IID_STRING);

	public nsIMutable(int address) {
		super(address);
	}

	// From nsIMutable
	// @Reflected("int GetMutable(int*)")
	public int GetMutable(int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	// @Reflected("int SetMutable(int)")
	public int SetMutable(int aMutable) {
		return XPCOM.VtblCall(4, getAddress(), aMutable);
	}
}
