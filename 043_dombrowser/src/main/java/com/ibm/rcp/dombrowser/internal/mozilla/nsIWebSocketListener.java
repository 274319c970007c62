package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slots 3 to 8 follow the three nsISupports slots in declaration order.
 */
public class nsIWebSocketListener extends nsISupports {
	static final int LAST_METHOD_ID = 8;

	public static final String NS_IWEBSOCKETLISTENER_IID_STRING =
			"d74c96b2-65b3-4e39-9e39-c577de5d7a73"; //$NON-NLS-1$
	public static final nsID NS_IWEBSOCKETLISTENER_IID = new nsID(
			NS_IWEBSOCKETLISTENER_IID_STRING);
	public nsIWebSocketListener (long ptr) {
		super (ptr);
	}

	/**
	 * Each call delivers the event to the native listener at getAddress(). Nothing is registered
	 * by these methods.
	 */
	public int OnStart(long aContext) {
		return XPCOM.VtblCall(3, getAddress(), aContext);
	}

	/* void onStop (in nsISupports aContext, in nsresult aStatusCode); */
	public int OnStop(long aContext, long aStatusCode) {
		return XPCOM.VtblCall(4, getAddress(), aContext, aStatusCode);
	}

	/* void onMessageAvailable (in nsISupports aContext, in AUTF8String aMsg); */
	public int OnMessageAvailable(long aContext, long aMsg) {
		return XPCOM.VtblCall(5, getAddress(), aContext, aMsg);
	}

	/* void onBinaryMessageAvailable (in nsISupports aContext, in ACString aMsg); */
	public int OnBinaryMessageAvailable(long aContext, long aMsg) {
		return XPCOM.VtblCall(6, getAddress(), aContext, aMsg);
	}

	/* void onAcknowledge (in nsISupports aContext, in unsigned long aSize); */
	public int OnAcknowledge(long aContext, int aSize) {
		return XPCOM.VtblCall(7, getAddress(), aContext, aSize);
	}

	/* void onServerClose (in nsISupports aContext, in unsigned short aCode, in AUTF8String aReason); */
	public int OnServerClose(long aContext, short aCode, long aReason) {
		// aCode is unsigned natively. Codes above 32767 are cast to short, and the native side
		// reads the bit pattern as unsigned.
		return XPCOM.VtblCall(8, getAddress(), aContext, aCode, aReason);
	}
}
