/*
 * Adds message-event calls on top of the nsIDOMEvent wrapper at fixed slots 29 to 33. They read
 * the data, origin, last event id and source, and can initialise all of them in one call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMessageEvent extends nsIDOMEvent
{
	static final int LAST_METHOD_ID = 33;

	public nsIDOMMessageEvent(int address) {
		super(address);
	}

	public int GetData(int[] aData) {
		return XPCOM.VtblCall(29, getAddress(), aData);
	}

	public int GetOrigin(int aOrigin) {
		return XPCOM.VtblCall(30, getAddress(),
				aOrigin);
	}

	public int GetLastEventId(int aLastEventId) {
		return XPCOM.VtblCall(31, getAddress(),
				aLastEventId);
	}

	public int GetSource(int[] aWindow) {
		return XPCOM.VtblCall(32, getAddress(), aWindow);
	}

	/**
	 * Seven values go in this order: type, bubbling flag, cancel flag, data, origin, last event id
	 * and source, each as a plain int.
	 */
	public int InitMessageEvent(int aType, int aCanBubble, int aCancelable,
			int aData, int aOrigin, int aLastEventId, int aSource) {
		return XPCOM.VtblCall(33, getAddress(), aType,
				aCanBubble, aCancelable, aData, aOrigin, aLastEventId, aSource);
	}

	public static final String NS_IDOMMESSAGEEVENT_IID_STRING = "4408a2f5-614f-40a3-8786-e16bd3f74e32";
	public static final nsID NS_IDOMMESSAGEEVENT_IID = new nsID(
			NS_IDOMMESSAGEEVENT_IID_STRING);

}
