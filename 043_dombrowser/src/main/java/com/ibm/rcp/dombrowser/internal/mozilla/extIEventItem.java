/*
 * Wraps a native XPCOM event-item object at a stored address and turns each Java call into a
 * vtable call by slot index, returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIEventItem extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	
	public final static String EXTIEVENTITEM_IID_STRING = "05281820-ab62-11db-abbd-0800200c9a66"; //$NON-NLS-1$
	public final static nsID EXTIEVENTITEM_IID = new nsID(EXTIEVENTITEM_IID_STRING);
	
	public extIEventItem(int /*long*/ address){
		super(address);
	}
	
    /**
     * Slot 3 is the first slot after the three nsISupports methods, QueryInterface, AddRef and
     * Release.
     */
    public int GetType(int type) {
    	return XPCOM.VtblCall(3, getAddress(), type);
    }
	
    public int GetData(int[] data) {
    	return XPCOM.VtblCall(4, getAddress(), data);
    }
    
    public int PreventDefault() {
    	return XPCOM.VtblCall(5, getAddress());
    }
}
