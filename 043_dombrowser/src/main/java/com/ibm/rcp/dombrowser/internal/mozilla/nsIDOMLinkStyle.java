/*
 * Gives access to a linked style sheet through one native call at slot 3. It is offered with int[]
 * and long[] out-arrays, so the returned reference can be held at either width.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMLinkStyle extends nsISupports
{
	static final int LAST_METHOD_ID = 3;

	public nsIDOMLinkStyle(int address) {
		super(address);
	}

	public int GetSheet(int[] aSheet) {
		return XPCOM.VtblCall(3, getAddress(), aSheet);
	}

	public int GetSheet(long[] aSheet) {
		return XPCOM.VtblCall(3, getAddress(), aSheet);
	}

	public static final String NS_IDOMLINKSTYLE_IID_STRING = "24d89a65-f598-481e-a297-23cc02599bbd";
	public static final nsID NS_IDOMLINKSTYLE_IID = new nsID(NS_IDOMLINKSTYLE_IID_STRING);
}
