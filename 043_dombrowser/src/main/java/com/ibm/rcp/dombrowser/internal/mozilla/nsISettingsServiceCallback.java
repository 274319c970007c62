package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISettingsServiceCallback extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISETTINGSSERVICECALLBACK_IID_STRING = "aad47850-2e87-11e2-81c1-0800200c9a66";
	public static final nsID NS_ISETTINGSSERVICECALLBACK_IID = new nsID(NS_ISETTINGSSERVICECALLBACK_IID_STRING);

public nsISettingsServiceCallback(int /*long*/ address){
	super(address);
}

/**
 * Handle and HandleError sit in slots 3 and 4. Keep that order so it matches the native vtable.
 */
public int Handle(int success, int aResult){
	return XPCOM.VtblCall(3, getAddress(), success, aResult);
}
public int HandleError(int aReason){
	return XPCOM.VtblCall(4, getAddress(), aReason);
}

}
