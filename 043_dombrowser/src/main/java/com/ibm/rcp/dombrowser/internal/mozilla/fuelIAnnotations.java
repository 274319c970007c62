/*
 * Manages named annotations on a native object through vtable slots 3 to 7: list names, test,
 * read, write and remove. Set passes the name, value and flags in that order; Has and Get report
 * through one-element out arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class fuelIAnnotations extends nsISupports {
	static final int LAST_METHOD_ID = 7;

	public final static String FUELIANNOTATIONS_IID_STRING = "335c9292-91a1-4ca0-ad0b-07d5f63ed6cd"; //$NON-NLS-1$
	public final static nsID FUELIANNOTATIONS_IID = new nsID(FUELIANNOTATIONS_IID_STRING);

	public fuelIAnnotations(int /*long*/ address) {
		super(address);
	}

    public int GetNames(int[] names) {
    	return XPCOM.VtblCall(3, getAddress(), names);
    }

    public int Has(int name, int[] result) {
    	return XPCOM.VtblCall(4, getAddress(), name, result);
    }

    public int Get(int name, int[] result) {
    	return XPCOM.VtblCall(5, getAddress(), name, result);
    }

    public int Set(int name, int value, int flags) {
    	return XPCOM.VtblCall(6, getAddress(), name, value, flags);
    }

    public int Remove(int name) {
    	return XPCOM.VtblCall(7, getAddress(), name);
    }
}
