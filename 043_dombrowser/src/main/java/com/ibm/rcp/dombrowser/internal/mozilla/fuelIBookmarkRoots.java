/*
 * Returns pointers to the native top-level bookmark folders: each of the four getters uses its own
 * vtable slot, 3 to 6, and writes a pointer into element 0 of its argument array, returning the
 * native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class fuelIBookmarkRoots extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public final static String FUELIBOOKMARKROOTS_IID_STRING = "c9a80870-eb3c-11dc-95ff-0800200c9a66"; //$NON-NLS-1$
	public final static nsID FUELIBOOKMARKROOTS_IID = new nsID(FUELIBOOKMARKROOTS_IID_STRING);

	public fuelIBookmarkRoots(int /*long*/ address) {
		super(address);
	}

    public int GetMenu(int[] menu) {
    	return XPCOM.VtblCall(3, getAddress(), menu);
    }

    public int GetToolbar(int[] toolbar) {
    	return XPCOM.VtblCall(4, getAddress(), toolbar);
    }

    public int GetTags(int[] tags) {
    	return XPCOM.VtblCall(5, getAddress(), tags);
    }

    public int GetUnfiled(int[] unfiled) {
    	return XPCOM.VtblCall(6, getAddress(), unfiled);
    }
}
