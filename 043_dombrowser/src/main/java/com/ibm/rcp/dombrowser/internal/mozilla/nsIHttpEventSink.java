/*
 * Wraps a native HTTP redirect sink whose single method, OnRedirect at slot 3, receives the old
 * and new channel addresses in that order and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpEventSink extends nsISupports {
	public static final String NS_IHTTPEVENTSINK_IID_STRING = "9475a6af-6352-4251-90f9-d65b1cd2ea15";
	public static final nsID NS_IHTTPEVENTSINK_IID = new nsID(NS_IHTTPEVENTSINK_IID_STRING);
	static final int LAST_METHOD_ID = 3;

public nsIHttpEventSink(int /*long*/ address) {
	super(address);
}

public int /*long*/ OnRedirect(int /*long*/ oldChannel, int /*long*/ newChannel) {
	return XPCOM.VtblCall(3, getAddress(), oldChannel, newChannel);
}

}
