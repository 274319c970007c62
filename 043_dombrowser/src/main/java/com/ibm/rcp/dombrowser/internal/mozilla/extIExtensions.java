/*
 * Queries a native collection of extensions: GetAll returns the whole set, while Has and Get take
 * an id value and write their answer into the one-element result array; every call returns the
 * native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIExtensions extends nsISupports {
	static final int LAST_METHOD_ID = 5;

	public final static String EXTIEXTENSIONS_IID_STRING = "de281930-aa5a-11db-abbd-0800200c9a66"; //$NON-NLS-1$
	public final static nsID EXTIEXTENSIONS_IID = new nsID(EXTIEXTENSIONS_IID_STRING);

	public extIExtensions(int /*long*/ address) {
		super(address);
	}

    public int GetAll(int[] result) {
    	return XPCOM.VtblCall(3, getAddress(), result);
    }

    public int Has(int id, int[] result) {
    	return XPCOM.VtblCall(4, getAddress(), id, result);
    }

    public int Get(int id, int[] result) {
    	return XPCOM.VtblCall(5, getAddress(), id, result);
    }
}
