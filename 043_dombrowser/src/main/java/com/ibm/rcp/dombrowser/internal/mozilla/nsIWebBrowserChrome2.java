/*
 * Wraps a native XPCOM interface pointer and adds one call, SetStatusWithContext, which forwards
 * its three arguments and getAddress() to XPCOM.VtblCall at slot 13.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebBrowserChrome2 extends nsIWebBrowserChrome {
	
/** Constants */	
public static final String NS_IWEBBROWSERCHROME2_IID_STRING = "2585a7b1-7b47-43c4-bf17-c6bf84e09b7b"; //$NON-NLS-1$
public static final nsID NS_IWEBBROWSERCHROME2_IID = new nsID(NS_IWEBBROWSERCHROME2_IID_STRING);

/**
 * Index of the last slot here. nsIWebBrowserChrome3 numbers its slots from this value, giving 14
 * and 15, so changing it moves them too.
 */
static final int LAST_METHOD_ID = 13;

public nsIWebBrowserChrome2(int /*int*/ address) {
	super(address);
}

public int SetStatusWithContext(int /*int*/ statusType, int /*int*/ status, int /*int*/ statusContext) {
	return XPCOM.VtblCall(13, getAddress(), statusType, status, statusContext);
}

}
