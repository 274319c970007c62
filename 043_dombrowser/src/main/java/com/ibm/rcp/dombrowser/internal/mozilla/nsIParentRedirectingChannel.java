/*
 * Adds starting and completing a redirect to the parent channel. The new methods take slots 9 and
 * 10, just past nsIParentChannel's LAST_METHOD_ID of 8, so all inherited slots keep their
 * positions.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIParentRedirectingChannel extends nsIParentChannel {
	static final int LAST_METHOD_ID = 10;
	public static final String NS_IPARENTREDIRECTINGCHANNEL_IID_STRING = "3ed1d288-5324-46ee-8a98-33ac37d1080b"; //$NON-NLS-1$
	public static final nsID NS_IPARENTREDIRECTINGCHANNEL_IID = new nsID(NS_IPARENTREDIRECTINGCHANNEL_IID_STRING);

public nsIParentRedirectingChannel(int /*long*/ address) {
	super(address);
}

/**
 * The registrar id, channel, flags and callback go to slot 9 in that order, each as an integer.
 */
public int /*long*/ StartRedirect(int /*long*/ aRegistrarId, int /*long*/ aChannel, int /*long*/ aFlags, int /*long*/ aCallback) {
	return XPCOM.VtblCall(9, getAddress(), aRegistrarId, aChannel, aFlags, aCallback);
}

/**
 * aResult is passed to slot 10 as an integer result code.
 */
public int /*long*/ CompleteRedirect(int /*long*/ aResult) {
	return XPCOM.VtblCall(10, getAddress(), aResult);
}

}
