/*
 * Stores and fetches keyed values on a native session storage object through vtable slots 3 to 6.
 * Set writes a raw value under a key, Has and Get answer through one-element out arrays, and Get
 * also passes a type argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extISessionStorage extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public final static String EXTISESSIONSTORAGE_IID_STRING = "0787ac44-29b9-4889-b97f-13573aec6971"; //$NON-NLS-1$
	public final static nsID EXTISESSIONSTORAGE_IID = new nsID(EXTISESSIONSTORAGE_IID_STRING);

	public extISessionStorage(int /*long*/ address) {
		super(address);
	}

    public int GetEvents(int[] events) {
    	return XPCOM.VtblCall(3, getAddress(), events);
    }

    public int Has(int key, int[] result) {
    	return XPCOM.VtblCall(4, getAddress(), key, result);
    }

    public int Set(int key, int value) {
    	return XPCOM.VtblCall(5, getAddress(), key, value);
    }

    public int Get(int key, int type, int[] result) {
    	return XPCOM.VtblCall(6, getAddress(), key, type, result);
    }
}
