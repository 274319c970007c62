/*
 * Wraps a native timer manager whose one method registers a callback address under an id with a
 * delay, through XPCOM.VtblCall slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUpdateTimerManager extends nsISupports {


static final int LAST_METHOD_ID = 3;


public static final String NS_IUPDATETIMERMANAGER_IID_STRING = "0765c92c-6145-4253-9db4-594d8023087e"; //$NON-NLS-1$

public static final nsID NS_IUPDATETIMERMANAGER_IID = 
	new nsID(NS_IUPDATETIMERMANAGER_IID_STRING);

public nsIUpdateTimerManager(int /*long*/ address) {
	super(address);
}

/**
 * id, callback and delay are all pointer-sized values passed as-is, and the native result code is
 * returned.
 */
public int RegisterTimer(int /*long*/ id, int /*long*/ callback, int /*long*/ delay) {
	return XPCOM.VtblCall(3, getAddress(), id, callback, delay);
}

}
