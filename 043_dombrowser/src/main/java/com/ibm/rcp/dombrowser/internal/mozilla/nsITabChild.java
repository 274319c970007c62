/*
 * Wraps a native tab object on slots 3 to 8. The message manager, the chrome, and the tab id are
 * read through array holders, and the chrome can also be set.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITabChild extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_ITABCHILD_IID_STRING = "1fb79c27-e760-4088-b19c-1ce3673ec24e";
	public static final nsID NS_ITABCHILD_IID = new nsID(NS_ITABCHILD_IID_STRING);
public nsITabChild (int /*long*/ address) {
	super(address);
}
public int /*long*/ GetMessageManager (int /*long*/[] retval) {
	return XPCOM.VtblCall(3, getAddress(), retval);
}
public int /*long*/ GetWebBrowserChrome (int /*long*/[] retval) {
	return XPCOM.VtblCall(4, getAddress(), retval);
}
public int /*long*/ SetWebBrowserChrome (int /*long*/ aWebBrowserChrome) {
	return XPCOM.VtblCall(5, getAddress(), aWebBrowserChrome);
}
/**
 * This call and EnableDisableCommands discard the native status code, so a failure in either one
 * is not visible to the caller.
 */
public void SendRequestFocus (int /*long*/ canRaise) {
	XPCOM.VtblCall(6, getAddress(), canRaise);
}
public void EnableDisableCommands (int /*long*/ aAction, int /*long*/ aEnabledCommands, int /*long*/ aDisabledCommands) {
	XPCOM.VtblCall(7, getAddress(), aAction, aEnabledCommands, aDisabledCommands);
}
/**
 * The tab id is read into a 64-bit long array, so it keeps the same width on every platform.
 */
public int /*long*/ GetTabId (long[] tabId) {
	return XPCOM.VtblCall(8, getAddress(), tabId);
}
}
