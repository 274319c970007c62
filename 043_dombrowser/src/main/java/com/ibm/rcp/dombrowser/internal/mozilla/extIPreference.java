/*
 * Reads and changes one native preference through vtable slots 3 to 12, pairing getters and
 * setters for its value and its locked state. Getters take a one-element array that the native
 * call fills, setters take the new value as a raw int, and every method returns the native status
 * code rather than throwing.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIPreference extends nsISupports {
	static final int LAST_METHOD_ID = 12;
	
	public final static String EXTIPREFERENCE_IID_STRING = "2C7462E2-72C2-4473-9007-0E6AE71E23CA"; //$NON-NLS-1$
	public final static nsID EXTIPREFERENCE_IID = new nsID(EXTIPREFERENCE_IID_STRING);
	
	public extIPreference(int /*long*/ address){
		super(address);
	}
	
    public int GetName(int name) {
    	return XPCOM.VtblCall(3, getAddress(), name);
    }
    
    public int GetType(int type) {
    	return XPCOM.VtblCall(4, getAddress(), type);
    }
    
    public int GetValue(int[] value) {
    	return XPCOM.VtblCall(5, getAddress(), value);
    }
	
    public int SetValue(int value) {
    	return XPCOM.VtblCall(6, getAddress(), value);
    }

    public int GetLocked(int[] locked) {
    	return XPCOM.VtblCall(7, getAddress(), locked);
    }
    
    public int SetLocked(int locked) {
    	return XPCOM.VtblCall(8, getAddress(), locked);
    }

    public int GetModified(int[] modified) {
    	return XPCOM.VtblCall(9, getAddress(), modified);
    }

    public int GetBranch(int[] branch) {
    	return XPCOM.VtblCall(10, getAddress(), branch);
    }

    public int GetEvents(int[] events) {
    	return XPCOM.VtblCall(11, getAddress(), events);
    }
    
    /**
     * Takes no arguments and uses the last slot, 12, which equals LAST_METHOD_ID.
     */
    public int Reset() {
    	return XPCOM.VtblCall(12, getAddress());
    }
}
