/*
 * Java handle for a native listener object: HandleEvent passes the event pointer through vtable
 * slot 3 and returns the native status code without checking it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIEventListener extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	
	public final static String EXTIEVENTLISTENER_IID_STRING = "2dfe3a50-ab2f-11db-abbd-0800200c9a66"; //$NON-NLS-1$
	public final static nsID EXTIEVENTLISTENER_IID = new nsID(EXTIEVENTLISTENER_IID_STRING);
	
	public extIEventListener(int /*long*/ address) {
		super(address);
	}
	
    public int HandleEvent(int event) {
    	return XPCOM.VtblCall(3, getAddress(), event);
    }
}
