/*
 * Delivers one cell-broadcast message to the native listener's single method at slot 3, passing
 * all thirteen arguments through XPCOM.VtblCall in declaration order.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICellBroadcastListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ICELLBROADCASTLISTENER_IID_STRING = "56f66190-44a0-11e4-aa32-636783cc014a"; //$NON-NLS-1$
	public static final nsID NS_ICELLBROADCASTLISTENER_IID = new nsID(
			NS_ICELLBROADCASTLISTENER_IID_STRING);

	public nsICellBroadcastListener(int address) {
		super(address);
	}

	/**
	 * Two arguments are short and the rest are int. VtblCall receives them by position, so their
	 * order must match the native method's parameter order.
	 */
	public int NotifyMessageReceived(int aServiceId, int aNetwork,
			short aGsmGeographicalScope, short aCdmaMessageId,
			int aMessageCode, int aLanguage, int aBody, int aMessageClass,
			int aTimestamp, int aHasEtwsInfo, int aEtwsWarningType,
			int aEtwsEmergencyUserAlert, int aEtwsPopup) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aServiceId,
				aNetwork, aGsmGeographicalScope, aCdmaMessageId, aMessageCode,
				aLanguage, aBody, aMessageClass, aTimestamp,
				aHasEtwsInfo, aEtwsWarningType,
				aEtwsEmergencyUserAlert, aEtwsPopup);
	}

}
