/*
 * Wraps the system-message part of a navigator object, with handler registration and pending and
 * handling queries at slots 3 to 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMNavigatorSystemMessages extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IDOMNAVIGATORSYSTEMMESSAGES_IID_STRING = "d04d3c11-26aa-46eb-a981-353af101f9cf"; //$NON-NLS-1$
	public static final nsID NS_IDOMNAVIGATORSYSTEMMESSAGES_IID =
		new nsID(NS_IDOMNAVIGATORSYSTEMMESSAGES_IID_STRING);

	public nsIDOMNavigatorSystemMessages(int address) {
		super(address);
	}

	/**
	 * Both the message type and the handler are int handles, passed in that order.
	 */
	public int MozSetMessageHandler(int type, int handler) {
		return XPCOM.VtblCall(3, getAddress(), type, handler);
	}

	/**
	 * The type is passed in, and the pending flag returns through aHasPending.
	 */
	public int MozHasPendingMessage(int type, int[] aHasPending) {
		return XPCOM.VtblCall(4, getAddress(), type, aHasPending);
	}

	public int MozSetMessageHandlerPromise(int promise) {
		return XPCOM.VtblCall(5, getAddress(), promise);
	}

	/**
	 * Takes no input and reports the handling flag through the int[].
	 */
	public int MozIsHandlingMessage(int[] aIsHandling) {
		return XPCOM.VtblCall(6, getAddress(), aIsHandling);
	}
}
