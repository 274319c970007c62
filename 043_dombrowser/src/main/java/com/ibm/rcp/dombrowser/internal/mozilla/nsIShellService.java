package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIShellService extends nsISupports {

	/**
	 * Eleven methods fill slots 3 to 13. This value must track the last slot used.
	 */
	static final int LAST_METHOD_ID = 13;
	public static final String NS_ISHELLSERVICE_IID_STRING = "99d2e9f1-3c86-40f7-81fd-3060c18489f0";
	public static final nsID NS_ISHELLSERVICE_IID = new nsID(NS_ISHELLSERVICE_IID_STRING);

	/**
	 * Background codes run from 1 to 5, and application codes run from 0 to 1. The two sets
	 * overlap, so check which argument a value is meant for.
	 */
	public static final int BACKGROUND_TILE    = 1;
	public static final int BACKGROUND_STRETCH = 2;
	public static final int BACKGROUND_CENTER  = 3;
	public static final int BACKGROUND_FILL    = 4;
	public static final int BACKGROUND_FIT     = 5;
	public static final int APPLICATION_MAIL = 0;
	public static final int APPLICATION_NEWS = 1;

public nsIShellService(int /*long*/ address){
	super(address);
}

/**
 * Flag-like inputs are passed as ints. The answer is written into aIsDefaultBrowser, and rc holds
 * only the status.
 */
public int IsDefaultBrowser(int aStartupCheck, int forAllTypes, int[] aIsDefaultBrowser){
	int rc = XPCOM.VtblCall(3, getAddress(), aStartupCheck, forAllTypes, aIsDefaultBrowser);
	return rc;
}
public int SetDefaultBrowser(int claimAllTypes, int forAllUsers){
	int rc = XPCOM.VtblCall(4, getAddress(), claimAllTypes, forAllUsers);
	return rc;
}
public int GetShouldCheckDefaultBrowser(int[] aShouldCheck){
	int rc = XPCOM.VtblCall(5, getAddress(), aShouldCheck);
	return rc;
}
public int SetShouldCheckDefaultBrowser(int shouldCheck){
	int rc = XPCOM.VtblCall(6, getAddress(), shouldCheck);
	return rc;
}
public int GetCanSetDesktopBackground(int[] aResult){
	int rc = XPCOM.VtblCall(7, getAddress(), aResult);
	return rc;
}
public int SetDesktopBackground(int element, int position){
	int rc = XPCOM.VtblCall(8, getAddress(), element, position);
	return rc;
}
public int OpenApplication(int application){
	int rc = XPCOM.VtblCall(9, getAddress(), application);
	return rc;
}
public int GetDesktopBackgroundColor(int[] aColor){
	int rc = XPCOM.VtblCall(10, getAddress(), aColor);
	return rc;
}
public int SetDesktopBackgroundColor(int aColor){
	int rc = XPCOM.VtblCall(11, getAddress(), aColor);
	return rc;
}
public int OpenApplicationWithURI(int aApplication, int aURI){
	int rc = XPCOM.VtblCall(12, getAddress(), aApplication, aURI);
	return rc;
}
public int GetDefaultFeedReader(int[] _retval){
	int rc = XPCOM.VtblCall(13, getAddress(), _retval);
	return rc;
}

}
