/*
 * Exposes slots 3 to 5 of a native XPCOM object's vtable: AddURI passes four ints, IsVisited an
 * int and an int array, and SetPageTitle two ints. Each goes through XPCOM.VtblCall and returns
 * the int result as is.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGlobalHistory2 extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	
	public static final String NS_IGLOBALHISTORY2_IID_STRING = "cf777d42-1270-4b34-be7b-2931c93feda5";

	public static final nsID NS_IGLOBALHISTORY2_IID = new nsID(NS_IGLOBALHISTORY2_IID_STRING);
	
	public nsIGlobalHistory2(int address) {
		super(address);
	}

	public int AddURI(int param0, int param1, int param2, int param3) {
		return XPCOM.VtblCall(3, getAddress(), param0, param1, param2, param3);
	}

	public int IsVisited(int param0, int[] param1) {
		return XPCOM.VtblCall(4, getAddress(), param0, param1);
	}

	public int SetPageTitle(int param0, int param1) {
		return XPCOM.VtblCall(5, getAddress(), param0, param1);
	}
}
