/*
 * Adds and removes listener pointers on a native events object through vtable slots 3 and 4; each
 * call takes a type argument and a listener address and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIEvents extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	
	public final static String EXTIEVENTS_IID_STRING = "3a8ec9d0-ab19-11db-abbd-0800200c9a66"; //$NON-NLS-1$
	public final static nsID EXTIEVENTS_IID = new nsID(EXTIEVENTS_IID_STRING);
	
	public extIEvents(int /*long*/ address) {
		super(address);
	}

    public int AddListener(int type, int listener) {
    	return XPCOM.VtblCall(3, getAddress(), type, listener);
    }

    public int RemoveListener(int type, int listener) {
    	return XPCOM.VtblCall(4, getAddress(), type, listener);
    }
}
