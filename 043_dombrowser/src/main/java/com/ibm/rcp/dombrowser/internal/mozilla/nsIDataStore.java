/*
 * Wraps a native data store object at a given address. Init, a getter and setter for the exposed
 * object, and RetrieveRevisionId sit at slots 3 to 6, and each returns the int from
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDataStore extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_IDATASTORE_IID_STRING = "0b41fef5-14ba-48b0-923c-3d8fb64692ae"; //$NON-NLS-1$
	
	public static final nsID NS_IDATASTORE_IID = new nsID(NS_IDATASTORE_IID_STRING);
	
	public nsIDataStore(int /*long*/ address) {
		super(address);
	}
	
	public int Init(int /*long*/ arg0, int /*long*/ arg1, int /*long*/ arg2, int /*long*/ arg3) {
		return XPCOM.VtblCall(3, getAddress(), arg0, arg1, arg2, arg3);
	}

	public int GetExposedObject(int[] arg0) {
		return XPCOM.VtblCall(4, getAddress(), arg0);
	}

	public int SetExposedObject(int /*long*/ arg0) {
		return XPCOM.VtblCall(5, getAddress(), arg0);
	}
	
	public int RetrieveRevisionId(int /*long*/ arg0) {
		return XPCOM.VtblCall(6, getAddress(), arg0);
	}
	
}
