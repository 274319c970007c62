/*
 * Wraps a native interface whose one added method, Callback, calls the slot right after
 * nsISupports and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class ScheduledGCCallback extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String SCHEDULEDGCCALLBACK_IID_STRING = "71000535-b0fd-44d1-8ce0-909760e3953c"; //$NON-NLS-1$
public static final nsID SCHEDULEDGCCALLBACK_IID = new nsID(SCHEDULEDGCCALLBACK_IID_STRING);

public ScheduledGCCallback(int /*long*/ address) {
	super(address);
}

public int Callback() {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
}

}
