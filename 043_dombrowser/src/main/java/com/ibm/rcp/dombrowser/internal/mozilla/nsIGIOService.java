/*
 * Maps slots 3 to 10 of a native XPCOM object's vtable onto Java methods. Each calls
 * XPCOM.VtblCall with the slot, the address from getAddress and its own arguments in order, then
 * returns the int result as is. No method checks its arguments or the result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGIOService extends nsISupports {
	
	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_IGIOSERVICE_IID_STRING = "eda22a30-84e1-4e16-9ca0-cd1553c2b34a";

	public static final nsID NS_IGIOSERVICE_IID = new nsID(NS_IGIOSERVICE_IID_STRING);
	
	public nsIGIOService(int address) {
		super(address);
	}

	public int GetMimeTypeFromExtension(int param0, int param1) {
		return XPCOM.VtblCall(3, getAddress(), param0, param1);
	}

	public int GetAppForURIScheme(int param0, int[] param1) {
		return XPCOM.VtblCall(4, getAddress(), param0, param1);
	}

	public int GetAppForMimeType(int param0, int[] param1) {
		return XPCOM.VtblCall(5, getAddress(), param0, param1);
	}

	/**
	 * The only method in this class with three arguments; the two ints come before the int array
	 * in the VtblCall argument list.
	 */
	public int CreateAppFromCommand(int param0, int param1, int[] param2) {
		return XPCOM.VtblCall(6, getAddress(), param0, param1, param2);
	}

	public int GetDescriptionForMimeType(int param0, int param1) {
		return XPCOM.VtblCall(7, getAddress(), param0, param1);
	}

	public int ShowURI(int param0) {
		return XPCOM.VtblCall(8, getAddress(), param0);
	}

	public int ShowURIForInput(int param0) {
		return XPCOM.VtblCall(9, getAddress(), param0);
	}

	public int OrgFreedesktopFileManager1ShowItems(int param0) {
		return XPCOM.VtblCall(10, getAddress(), param0);
	}
}
