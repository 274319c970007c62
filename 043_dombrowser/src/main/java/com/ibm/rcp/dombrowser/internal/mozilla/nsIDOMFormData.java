/*
 * Wraps a native form data object with one call, Append at slot 3, which adds the name and value
 * passed in and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMFormData extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMFORMDATA_IID_STRING = "256c9139-5a29-41e1-8698-f9f9aae7d6cf"; //$NON-NLS-1$
	public static final nsID NS_IDOMFORMDATA_IID = new nsID(NS_IDOMFORMDATA_IID_STRING);

	public nsIDOMFormData(int /*long*/ address) {
		super(address);
	}
	
	public int Append(int /*long*/ name, int /*long*/ value) {
		return XPCOM.VtblCall(3, getAddress(), name, value);
	}

}
