/*
 * Extends the chrome wrapper with two more native calls. Their slot indexes continue from
 * nsIWebBrowserChrome2.LAST_METHOD_ID. Each call forwards its arguments and getAddress() to
 * XPCOM.VtblCall and returns that call's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWebBrowserChrome3 extends nsIWebBrowserChrome2 {
	
/** Constants */	
public static final String NS_IWEBBROWSERCHROME3_IID_STRING = "542b6625-35a9-426a-8257-c12a345383b0"; //$NON-NLS-1$
public static final nsID NS_IWEBBROWSERCHROME3_IID = new nsID(NS_IWEBBROWSERCHROME3_IID_STRING);

/**
 * This is two slots past the parent's 13, which gives 15. A subclass would number its methods from
 * here.
 */
static final int LAST_METHOD_ID = nsIWebBrowserChrome2.LAST_METHOD_ID + 2;

public nsIWebBrowserChrome3(int /*int*/ address) {
	super(address);
}

public int OnBeforeLinkTraversal(int /*int*/ originalTarget, int /*int*/ linkURI, int /*int*/ linkNode, int /*int*/ isAppTab, int /*int*/ retval) {
	return XPCOM.VtblCall(nsIWebBrowserChrome2.LAST_METHOD_ID + 1, getAddress(), originalTarget, linkURI, linkNode, isAppTab, retval);
}

public int ShouldLoadURI(int /*int*/ docShell, int /*int*/ uri, int /*int*/ loadInfo, int /*int*/[] shouldLoad) {
	// shouldLoad is an out-parameter, an array the native call can write into. The other arguments
	// pass by value.
	return XPCOM.VtblCall(nsIWebBrowserChrome2.LAST_METHOD_ID + 2, getAddress(), docShell, uri, loadInfo, shouldLoad);
}

}
