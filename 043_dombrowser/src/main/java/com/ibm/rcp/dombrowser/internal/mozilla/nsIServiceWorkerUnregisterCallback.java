package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Success and failure are reported through separate slots: 3 for success and 4 for failure. The
 * success value is passed as a plain int.
 */
public class nsIServiceWorkerUnregisterCallback extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISERVICEWORKERUNREGISTERCALLBACK_IID_STRING = "52ee2c9d-ee87-4caf-9588-23ae77ff8798";
	public static final nsID NS_ISERVICEWORKERUNREGISTERCALLBACK_IID = new nsID(NS_ISERVICEWORKERUNREGISTERCALLBACK_IID_STRING);

public nsIServiceWorkerUnregisterCallback(int /*long*/ address){
	super(address);
}

public int UnregisterSucceeded(int success){
	return XPCOM.VtblCall(3, getAddress(), success);
}
public int UnregisterFailed(){
	return XPCOM.VtblCall(4, getAddress());
}

}
