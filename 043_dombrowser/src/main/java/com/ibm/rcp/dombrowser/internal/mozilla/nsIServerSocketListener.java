package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Each call forwards the native pointer and arguments to a vtable slot and returns the native
 * status unchanged.
 */
public class nsIServerSocketListener extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISERVERSOCKETLISTENER_IID_STRING = "836d98ec-fee2-4bde-b609-abd5e966eabd";
	public static final nsID NS_ISERVERSOCKETLISTENER_IID = new nsID(NS_ISERVERSOCKETLISTENER_IID_STRING);

public nsIServerSocketListener(int /*long*/ address){
	super(address);
}

public int OnSocketAccepted(int aServ, int aTransport){
	return XPCOM.VtblCall(3, getAddress(), aServ, aTransport);
}
public int OnStopListening(int aServ, int aStatus){
	return XPCOM.VtblCall(4, getAddress(), aServ, aStatus);
}

}
