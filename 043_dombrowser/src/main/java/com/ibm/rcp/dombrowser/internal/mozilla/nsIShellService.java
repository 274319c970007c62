package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIShellService extends nsISupports {

	static final int LAST_METHOD_ID = 13;
	public static final String NS_ISHELLSERVICE_IID_STRING = "99d2e9f1-3c86-40f7-81fd-3060c18489f0";
	public static final nsID NS_ISHELLSERVICE_IID = new nsID(NS_ISHELLSERVICE_IID_STRING);

	/**
	 * The background values run from 1 to 5 with no zero, so 0 matches none of them.
	 */
	public static final int BACKGROUND_TILE    = 1;
	public static final int BACKGROUND_STRETCH = 2;
	public static final int BACKGROUND_CENTER  = 3;
	public static final int BACKGROUND_FILL    = 4;
	public static final int BACKGROUND_FIT     = 5;
	/**
	 * These codes reuse 0 and 1, so an APPLICATION value can equal a BACKGROUND value; for
	 * example, APPLICATION_NEWS and BACKGROUND_TILE are both 1. They are separate sets and must
	 * not be mixed.
	 */
	public static final int APPLICATION_MAIL = 0;
	public static final int APPLICATION_NEWS = 1;

public nsIShellService(int /*long*/ address){
	super(address);
}

public int IsDefaultBrowser(int aStartupCheck, int forAllTypes, int[] aIsDefaultBrowser){
	return XPCOM.VtblCall(3, getAddress(), aStartupCheck, forAllTypes, aIsDefaultBrowser);
}
public int SetDefaultBrowser(int claimAllTypes, int forAllUsers){
	return XPCOM.VtblCall(4, getAddress(), claimAllTypes, forAllUsers);
}
public int GetShouldCheckDefaultBrowser(int[] aShouldCheck){
	return XPCOM.VtblCall(5, getAddress(), aShouldCheck);
}
public int SetShouldCheckDefaultBrowser(int shouldCheck){
	return XPCOM.VtblCall(6, getAddress(), shouldCheck);
}
public int GetCanSetDesktopBackground(int[] aResult){
	return XPCOM.VtblCall(7, getAddress(), aResult);
}
public int SetDesktopBackground(int element, int position){
	return XPCOM.VtblCall(8, getAddress(), element, position);
}
public int OpenApplication(int application){
	return XPCOM.VtblCall(9, getAddress(), application);
}
public int GetDesktopBackgroundColor(int[] aColor){
	return XPCOM.VtblCall(10, getAddress(), aColor);
}
public int SetDesktopBackgroundColor(int aColor){
	return XPCOM.VtblCall(11, getAddress(), aColor);
}
public int OpenApplicationWithURI(int aApplication, int aURI){
	return XPCOM.VtblCall(12, getAddress(), aApplication, aURI);
}
public int GetDefaultFeedReader(int[] _retval){
	return XPCOM.VtblCall(13, getAddress(), _retval);
}

}
