/*
 * Extends nsIDOMEvent with two command-event methods on slots 29 and 30, each forwarding the
 * wrapped address and arguments through XPCOM.VtblCall and returning the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCommandEvent extends nsIDOMEvent {

	static final int LAST_METHOD_ID = 30;

	public static final String NS_IDOMCOMMANDEVENT_IID_STRING = "7efbe68a-811a-4159-801c-226948cfd08f"; //$NON-NLS-1$
	public static final nsID NS_IDOMCOMMANDEVENT_IID = new nsID(NS_IDOMCOMMANDEVENT_IID_STRING);

	public nsIDOMCommandEvent(int /*long*/ address) {
		super(address);
	}

	/**
	 * Takes a single handle for the command instead of an out-array.
	 */
	public int GetCommand(int /*long*/ aCommand) {
		return XPCOM.VtblCall(29, getAddress(), aCommand);
	}

	public int InitCommandEvent(int /*long*/ aType, int aCanBubble, int aCancelable, int /*long*/ aView) {
		return XPCOM.VtblCall(30, getAddress(), aType, aCanBubble, aCancelable, aView);
	}
}
