/*
 * Forwards slots 3 to 11 of a native XPCOM object's vtable to XPCOM.VtblCall, one Java method per
 * slot. Each method passes the address from getAddress first and returns the int status unchanged.
 * GetExpectsURIs and GetSupportedURISchemes pass an int array, and every other method passes a
 * single int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGIOMimeApp extends nsISupports {
	
	static final int LAST_METHOD_ID = 11;

	public static final String NS_IGIOMIMEAPP_IID_STRING = "ca6bad0c-8a48-48ac-82c7-27bb8f510fbe";

	public static final nsID NS_IGIOMIMEAPP_IID = new nsID(NS_IGIOMIMEAPP_IID_STRING);

	/**
	 * Three distinct public int codes, 0, 1 and 2, held as plain constants rather than an enum.
	 */
	public static final int EXPECTS_URIS = 0;
	public static final int EXPECTS_PATHS = 1;
	public static final int EXPECTS_URIS_FOR_NON_FILES = 2;

	public nsIGIOMimeApp(int address) {
		super(address);
	}

	public int GetId(int param0) {
		return XPCOM.VtblCall(3, getAddress(), param0);
	}

	public int GetName(int param0) {
		return XPCOM.VtblCall(4, getAddress(), param0);
	}

	public int GetCommand(int param0) {
		return XPCOM.VtblCall(5, getAddress(), param0);
	}

	public int GetExpectsURIs(int[] param0) {
		return XPCOM.VtblCall(6, getAddress(), param0);
	}

	public int GetSupportedURISchemes(int[] param0) {
		return XPCOM.VtblCall(7, getAddress(), param0);
	}

	public int Launch(int param0) {
		return XPCOM.VtblCall(8, getAddress(), param0);
	}

	public int SetAsDefaultForMimeType(int param0) {
		return XPCOM.VtblCall(9, getAddress(), param0);
	}

	public int SetAsDefaultForFileExtensions(int param0) {
		return XPCOM.VtblCall(10, getAddress(), param0);
	}

	public int SetAsDefaultForURIScheme(int param0) {
		return XPCOM.VtblCall(11, getAddress(), param0);
	}
}
