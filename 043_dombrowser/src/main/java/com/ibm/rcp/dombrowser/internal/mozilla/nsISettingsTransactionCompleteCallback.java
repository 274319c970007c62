package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISettingsTransactionCompleteCallback extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISETTINGSTRANSACTIONCOMPLETECALLBACK_IID_STRING = "f1b3d820-8e75-11e3-baa8-0800200c9a66";
	public static final nsID NS_ISETTINGSTRANSACTIONCOMPLETECALLBACK_IID = new nsID(NS_ISETTINGSTRANSACTIONCOMPLETECALLBACK_IID_STRING);

public nsISettingsTransactionCompleteCallback(int /*long*/ address){
	super(address);
}

/**
 * Handle signals completion with no arguments. HandleAbort in slot 4 carries a message address
 * instead.
 */
public int Handle(){
	return XPCOM.VtblCall(3, getAddress());
}
public int HandleAbort(int aMsg){
	return XPCOM.VtblCall(4, getAddress(), aMsg);
}

}
