package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slots 3 and 4 follow the three nsISupports slots, and the call order below must stay the same.
 */
public class nsINetworkInterceptController extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_INETWORKINTERCEPTCONTROLLER_IID_STRING = "49eb1997-90fb-49d6-a25d-41f51c7c99e8";
	public static final nsID NS_INETWORKINTERCEPTCONTROLLER_IID = new nsID(NS_INETWORKINTERCEPTCONTROLLER_IID_STRING);

	public nsINetworkInterceptController(int /*long*/ address) {
		super(address);
	}

	/**
	 * _retval[0] receives the boolean result as 0 or 1.
	 */
	public int /*long*/ ShouldPrepareForIntercept(int /*long*/ aURI, int /*long*/ channel, int [] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aURI, channel, _retval);
	}

	public int /*long*/ ChannelIntercepted(int /*long*/ aChannel, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aChannel, _retval);
	}

}
