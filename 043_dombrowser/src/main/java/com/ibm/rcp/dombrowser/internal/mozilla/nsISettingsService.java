package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISettingsService extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISETTINGSSERVICE_IID_STRING = "d1ed155c-9f90-47bb-91c2-7eac54d69f4b";
	public static final nsID NS_ISETTINGSSERVICE_IID = new nsID(NS_ISETTINGSSERVICE_IID_STRING);

public nsISettingsService(int /*long*/ address){
	super(address);
}

/**
 * The lock comes back through retVal. The window is passed on as a raw address.
 */
public int CreateLock(int window, int[] retVal){
	return XPCOM.VtblCall(3, getAddress(), window, retVal);
}
public int ReceiveMessage(int aMessage){
	return XPCOM.VtblCall(4, getAddress(), aMessage);
}

}
