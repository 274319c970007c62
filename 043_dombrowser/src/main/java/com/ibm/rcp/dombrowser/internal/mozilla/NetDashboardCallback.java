/*
 * Wraps a native callback interface. OnDashboardDataAvailable forwards a data pointer to the
 * single slot after nsISupports and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class NetDashboardCallback extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String NETDASHBOARDCALLBACK_IID_STRING = "19d7f24f-a95a-4fd9-87e2-d96e9e4b1f6d"; //$NON-NLS-1$
public static final nsID NETDASHBOARDCALLBACK_IID = new nsID(NETDASHBOARDCALLBACK_IID_STRING);

public NetDashboardCallback(int /*long*/ address) {
	super(address);
}

public int OnDashboardDataAvailable(int /*long*/ data) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), data);
}

}
