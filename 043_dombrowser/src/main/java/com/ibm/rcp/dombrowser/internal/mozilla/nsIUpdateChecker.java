/*
 * Wraps a native update checker: CheckForUpdates (slot 3) starts a check that reports to a
 * listener address, and StopChecking (slot 4) takes one of the three check-type constants.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUpdateChecker extends nsISupports {


static final int LAST_METHOD_ID = 4;


public static final String NS_IUPDATECHECKER_IID_STRING = "877ace25-8bc5-452a-8586-9c1cf2871994"; //$NON-NLS-1$

public static final nsID NS_IUPDATECHECKER_IID = 
	new nsID(NS_IUPDATECHECKER_IID_STRING);

	/**
	 * These short constants are the values StopChecking accepts as aCheckType, which is why that
	 * method's parameter is a short.
	 */
	public static final short CURRENT_CHECK = 1;
	public static final short CURRENT_SESSION = 2;
	public static final short ANY_CHECKS = 3;

public nsIUpdateChecker(int /*long*/ address) {
	super(address);
}

/**
 * listener is the native address of the object that receives results; checkType is passed as an
 * int, not as the short constant type.
 */
public int CheckForUpdates(int /*long*/ listener, int checkType) {
	return XPCOM.VtblCall(3, getAddress(), listener, checkType);
}

public int StopChecking(short aCheckType) {
	return XPCOM.VtblCall(4, getAddress(), aCheckType);
}

}
