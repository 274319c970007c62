/*
 * Adds one native call, Cancel at slot 4, on top of nsIRunnable, forwarding only getAddress() to
 * XPCOM.VtblCall and returning its int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICancelableRunnable extends nsIRunnable {
		
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ICANCELABLERUNNABLE_IID_STRING = "de93dc4c-5eea-4eb7-b6d1-dbf1e0cef65c"; //$NON-NLS-1$
	public static final nsID NS_ICANCELABLERUNNABLE_IID = new nsID(NS_ICANCELABLERUNNABLE_IID_STRING);
	
	public nsICancelableRunnable(int address) {
		super(address);
	}
	
	public int Cancel() {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
	}

}
