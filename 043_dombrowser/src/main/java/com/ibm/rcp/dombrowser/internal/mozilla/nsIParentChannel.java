/*
 * Wraps a native parent channel that extends a stream listener. Its own three methods use slots 6
 * to 8, above the slots taken by the inherited methods. LAST_METHOD_ID of 8 lets a subclass go on
 * from slot 9.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIParentChannel extends nsIStreamListener {
	static final int LAST_METHOD_ID = 8;
	public static final String NS_IPARENTCHANNEL_IID_STRING = "e0fc4801-6030-4653-a59f-1fb282bd1a04"; //$NON-NLS-1$
	public static final nsID NS_IPARENTCHANNEL_IID = new nsID(NS_IPARENTCHANNEL_IID_STRING);

public nsIParentChannel(int /*long*/ address) {
	super(address);
}

public int /*long*/ SetParentListener(int /*long*/ aListener) {
	return XPCOM.VtblCall(6, getAddress(), aListener);
}

public int /*long*/ NotifyTrackingProtectionDisabled() {
	return XPCOM.VtblCall(7, getAddress());
}

public int /*long*/ Delete() {
	return XPCOM.VtblCall(8, getAddress());
}

}
