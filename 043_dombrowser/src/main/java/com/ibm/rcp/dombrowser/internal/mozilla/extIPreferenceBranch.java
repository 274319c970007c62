/*
 * Works on a native group of preferences addressed by name, using vtable slots 3 to 10. GetAll and
 * Get return pointers through one-element arrays, while GetValue and SetValue read and write a
 * named value directly.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIPreferenceBranch extends nsISupports {
	static final int LAST_METHOD_ID = 10;

	public final static String EXTIPREFERENCEBRANCH_IID_STRING = "ce697d40-aa5a-11db-abbd-0800200c9a66"; //$NON-NLS-1$
	public final static nsID EXTIPREFERENCEBRANCH_IID = new nsID(EXTIPREFERENCEBRANCH_IID_STRING);

	public extIPreferenceBranch(int /*long*/ address) {
		super(address);
	}

    public int GetRoot(int root) {
    	return XPCOM.VtblCall(3, getAddress(), root);
    }

    public int GetAll(int[] result) {
    	return XPCOM.VtblCall(4, getAddress(), result);
    }

    public int GetEvents(int[] events) {
    	return XPCOM.VtblCall(5, getAddress(), events);
    }

    public int Has(int name, int[] result) {
    	return XPCOM.VtblCall(6, getAddress(), name, result);
    }

    public int Get(int name, int[] result) {
    	return XPCOM.VtblCall(7, getAddress(), name, result);
    }

    /**
     * Passes a type argument along with the name, and the native side writes the result into
     * value[0].
     */
    public int GetValue(int name, int type, int[] value) {
    	return XPCOM.VtblCall(8, getAddress(), name, type, value);
    }

    public int SetValue(int name, int value) {
    	return XPCOM.VtblCall(9, getAddress(), name, value);
    }

    public int Reset() {
    	return XPCOM.VtblCall(10, getAddress());
    }
}
