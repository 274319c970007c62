package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIServiceWorkerInfo extends nsISupports {

	static final int LAST_METHOD_ID = 7;
	public static final String NS_ISERVICEWORKERINFO_IID_STRING = "76e357ed-208d-4e4c-9165-1c4059707879";
	public static final nsID NS_ISERVICEWORKERINFO_IID = new nsID(NS_ISERVICEWORKERINFO_IID_STRING);

public nsIServiceWorkerInfo(int /*long*/ address){
	super(address);
}

/**
 * The result goes through the address passed in, not through a Java array.
 */
public int GetScriptSpec(int aSpec){
	return XPCOM.VtblCall(3, getAddress(), aSpec);
}
public int GetCacheName(int aCacheName){
	return XPCOM.VtblCall(4, getAddress(), aCacheName);
}
public int GetDebugger(int[] aDebugger){
	return XPCOM.VtblCall(5, getAddress(), aDebugger);
}
/**
 * AttachDebugger and DetachDebugger pass only the interface pointer and report just a status code.
 */
public int AttachDebugger(){
	return XPCOM.VtblCall(6, getAddress());
}
public int DetachDebugger(){
	return XPCOM.VtblCall(7, getAddress());
}

}
