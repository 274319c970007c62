package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISharingHandlerApp extends nsIHandlerApp {

	static final int LAST_METHOD_ID = 9;
	public static final String NS_ISHARINGHANDLERAPP_IID_STRING = "7111f769-53ec-41fd-b314-613661d5b6ba";
	public static final nsID NS_ISHARINGHANDLERAPP_IID = new nsID(NS_ISHARINGHANDLERAPP_IID_STRING);

public nsISharingHandlerApp(int /*long*/ address){
	super(address);
}

/**
 * This uses slot 9 because the earlier slots belong to nsIHandlerApp, which this class extends.
 */
public int Share(int aData, int aMimeType){
	return XPCOM.VtblCall(9, getAddress(), aData, aMimeType);
}

}
