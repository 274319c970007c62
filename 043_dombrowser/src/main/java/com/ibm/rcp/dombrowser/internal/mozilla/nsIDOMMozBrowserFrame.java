/*
 * Wraps a browser-frame object and exposes a getter and setter for a single flag at slots 3 and 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMozBrowserFrame extends nsISupports {
	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMMOZBROWSERFRAME_IID_STRING = "4CAFE116-581B-4194-B0DE-7F02378FC51D"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOZBROWSERFRAME_IID =
		new nsID(NS_IDOMMOZBROWSERFRAME_IID_STRING);

	public nsIDOMMozBrowserFrame(int address) {
		super(address);
	}

	public int GetMozbrowser(int[] aMozbrowser) {
		return XPCOM.VtblCall(3, getAddress(), aMozbrowser);
	}

	/**
	 * The setter passes the flag by value as an int, while GetMozbrowser hands it back through an
	 * int[].
	 */
	public int SetMozbrowser(int aMozbrowser) {
		return XPCOM.VtblCall(4, getAddress(), aMozbrowser);
	}
}
