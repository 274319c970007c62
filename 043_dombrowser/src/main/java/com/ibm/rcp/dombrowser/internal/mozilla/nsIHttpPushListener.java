/*
 * Wraps a native push listener whose single method, OnPush at slot 3, passes the associated and
 * pushed channel addresses and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpPushListener extends nsISupports {
	public static final String NS_IHTTPPUSHLISTENER_IID_STRING = "0d6ce59c-ad5d-4520-b4d3-09664868f279";
	public static final nsID NS_IHTTPPUSHLISTENER_IID = new nsID(NS_IHTTPPUSHLISTENER_IID_STRING);
	static final int LAST_METHOD_ID = 3;

public nsIHttpPushListener(int /*long*/ address) {
	super(address);
}

public int /*long*/ OnPush(int /*long*/ associatedChannel, int /*long*/ pushChannel) {
	return XPCOM.VtblCall(3, getAddress(), associatedChannel, pushChannel);
}

}
