/*
 * Wraps a native XPCOM object with one method, GetCollectionForSchema, which forwards an int and
 * an int array to vtable slot 3 through XPCOM.VtblCall and returns its int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGSettingsService extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IGSETTINGSSERVICE_IID_STRING = "849c088b-57d1-4f24-b7b2-3dc4acb04c0a";

	public static final nsID NS_IGSETTINGSSERVICE_IID = new nsID(NS_IGSETTINGSSERVICE_IID_STRING);
	
	public nsIGSettingsService(int address) {
		super(address);
	}

	public int GetCollectionForSchema(int param0, int[] param1) {
		return XPCOM.VtblCall(3, getAddress(), param0, param1);
	}
}
