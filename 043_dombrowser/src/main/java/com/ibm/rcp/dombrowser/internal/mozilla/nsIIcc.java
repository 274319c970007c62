/*
 * Large wrapper whose twenty-one methods call slots 3 to 23 in the order they are declared, each
 * through XPCOM.VtblCall with the object's address. It also declares several groups of int
 * constants: card states, lock types, contact types, MVNO types and one service value. Callers
 * pass these constants as the plain int arguments of the matching methods. Many methods take a
 * callback argument, and results come back through that callback or through int[] arrays rather
 * than through Java return values, since every method returns only VtblCall's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIcc extends nsISupports {

	/**
	 * Highest slot used. The literal slot in each method is paired with a trailing comment
	 * relating it to this value, e.g. RegisterListener's 3 is 23 - 20.
	 */
	static final int LAST_METHOD_ID = 23;

	public static final String NS_IICC_IID_STRING = "1791f102-b081-4435-8555-37eb035fa4e2";
	public static final nsID NS_IICC_IID = new nsID(NS_IICC_IID_STRING);

	//nsIIcc::CardState
	public static final int CARD_STATE_UNKNOWN = 0;
	public static final int CARD_STATE_READY = 1;
	public static final int CARD_STATE_PIN_REQUIRED = 2;
	public static final int CARD_STATE_PUK_REQUIRED = 3;
	public static final int CARD_STATE_PERMANENT_BLOCKED = 4;
	public static final int CARD_STATE_PERSONALIZATION_IN_PROGRESS = 5;
	public static final int CARD_STATE_PERSONALIZATION_READY = 6;
	public static final int CARD_STATE_NETWORK_LOCKED = 7;
	public static final int CARD_STATE_NETWORK_SUBSET_LOCKED = 8;
	public static final int CARD_STATE_CORPORATE_LOCKED = 9;
	public static final int CARD_STATE_SERVICE_PROVIDER_LOCKED = 10;
	public static final int CARD_STATE_SIM_LOCKED = 11;
	public static final int CARD_STATE_NETWORK_PUK_REQUIRED = 12;
	public static final int CARD_STATE_NETWORK_SUBSET_PUK_REQUIRED = 13;
	public static final int CARD_STATE_CORPORATE_PUK_REQUIRED = 14;
	public static final int CARD_STATE_SERVICE_PROVIDER_PUK_REQUIRED = 15;
	public static final int CARD_STATE_SIM_PUK_REQUIRED = 16;
	public static final int CARD_STATE_NETWORK1_LOCKED = 17;
	public static final int CARD_STATE_NETWORK2_LOCKED = 18;
	public static final int CARD_STATE_HRPD_NETWORK_LOCKED = 19;
	public static final int CARD_STATE_RUIM_CORPORATE_LOCKED = 20;
	public static final int CARD_STATE_RUIM_SERVICE_PROVIDER_LOCKED = 21;
	public static final int CARD_STATE_RUIM_LOCKED = 22;
	public static final int CARD_STATE_NETWORK1_PUK_REQUIRED = 23;
	public static final int CARD_STATE_NETWORK2_PUK_REQUIRED = 24;
	public static final int CARD_STATE_HRPD_NETWORK_PUK_REQUIRED = 25;
	public static final int CARD_STATE_RUIM_CORPORATE_PUK_REQUIRED = 26;
	public static final int CARD_STATE_RUIM_SERVICE_PROVIDER_PUK_REQUIRED = 27;
	public static final int CARD_STATE_RUIM_PUK_REQUIRED = 28;
	public static final int CARD_STATE_ILLEGAL = 29;
	/**
	 * The only negative card state; the other states run without gaps from 0 to 29, so a range
	 * check of 0 to 29 would reject this value.
	 */
	public static final int CARD_STATE_UNDETECTED = -1;

	// nsIIcc::CardLockType
	public static final int CARD_LOCK_TYPE_PIN = 0;
	/**
	 * The lock types run from 0 to 24 with no gaps and are passed as the aLockType argument of the
	 * card lock methods.
	 */
	public static final int CARD_LOCK_TYPE_PIN2 = 1;
	public static final int CARD_LOCK_TYPE_PUK = 2;
	public static final int CARD_LOCK_TYPE_PUK2 = 3;
	public static final int CARD_LOCK_TYPE_NCK = 4;
	public static final int CARD_LOCK_TYPE_NSCK = 5;
	public static final int CARD_LOCK_TYPE_NCK1 = 6;
	public static final int CARD_LOCK_TYPE_NCK2 = 7;
	public static final int CARD_LOCK_TYPE_HNCK = 8;
	public static final int CARD_LOCK_TYPE_CCK = 9;
	public static final int CARD_LOCK_TYPE_SPCK = 10;
	public static final int CARD_LOCK_TYPE_PCK = 11;
	public static final int CARD_LOCK_TYPE_RCCK = 12;
	public static final int CARD_LOCK_TYPE_RSPCK = 13;
	public static final int CARD_LOCK_TYPE_NCK_PUK = 14;
	public static final int CARD_LOCK_TYPE_NSCK_PUK = 15;
	public static final int CARD_LOCK_TYPE_NCK1_PUK = 16;
	public static final int CARD_LOCK_TYPE_NCK2_PUK = 17;
	public static final int CARD_LOCK_TYPE_HNCK_PUK = 18;
	public static final int CARD_LOCK_TYPE_CCK_PUK = 19;
	public static final int CARD_LOCK_TYPE_SPCK_PUK = 20;
	public static final int CARD_LOCK_TYPE_PCK_PUK = 21;
	public static final int CARD_LOCK_TYPE_RCCK_PUK = 22;
	public static final int CARD_LOCK_TYPE_RSPCK_PUK = 23;
	public static final int CARD_LOCK_TYPE_FDN = 24;

	//nsIIcc::CardContactType
	public static final int CARD_CONTACT_TYPE_ADN = 0;
	/**
	 * These values, 0 to 2, are the same as the CONTACT_TYPE values below, so a number alone does
	 * not show which group it came from.
	 */
	public static final int CARD_CONTACT_TYPE_FDN = 1;
	public static final int CARD_CONTACT_TYPE_SDN = 2;

	//nsIIcc::CardMvnoType
	public static final int CARD_MVNO_TYPE_IMSI = 0;
	/**
	 * Values for the aMvnoType argument of MatchMvno.
	 */
	public static final int CARD_MVNO_TYPE_SPN = 1;
	public static final int CARD_MVNO_TYPE_GID = 2;

	//nsIIcc::CardService
	public static final int CARD_SERVICE_FDN = 0;

	//nsIIcc::ContactType
	public static final int CONTACT_TYPE_ADN = 0;
	/**
	 * These repeat CARD_CONTACT_TYPE_ADN, FDN and SDN value for value, so either group works as
	 * the aContactType argument.
	 */
	public static final int CONTACT_TYPE_FDN = 1;
	public static final int CONTACT_TYPE_SDN = 2;

	public nsIIcc(int address) {
		super(address);
	}

	/**
	 * RegisterListener and UnregisterListener must be given the same callback value for the
	 * removal to match the earlier registration.
	 */
	public int RegisterListener(int callback) {
		return XPCOM.VtblCall(3, getAddress(), callback); // LAST_METHOD_ID - 20
	}

	public int UnregisterListener(int callback) {
		return XPCOM.VtblCall(4, getAddress(), callback); //LAST_METHOD_ID - 19
	}

	/**
	 * aIccInfo, like the result array of GetCardState, must hold at least one element for the
	 * value written back.
	 */
	public int GetIccInfo(int[] aIccInfo) {
		return XPCOM.VtblCall(5, getAddress(), aIccInfo); //LAST_METHOD_ID - 18
	}

	public int GetCardState(int[] result) {
		return XPCOM.VtblCall(6, getAddress(), result); //LAST_METHOD_ID - 17
	}

	/**
	 * Unlike the getters around it, aImsi is a plain int rather than an array, so the caller
	 * supplies where the value goes.
	 */
	public int GetImsi(int aImsi) {
		return XPCOM.VtblCall(7, getAddress(), aImsi); //LAST_METHOD_ID - 16
	}

	public int GetCardLockEnabled(int aLockType, int aCallback) {
		return XPCOM.VtblCall(8, getAddress(), aLockType, aCallback); //LAST_METHOD_ID - 15
	}

	/**
	 * aPassword and aNewPin are ints passed as they are; the outcome reaches aCallback, not the
	 * int return.
	 */
	public int UnlockCardLock(int aLockType, int aPassword, int aNewPin, int aCallback) {
		return XPCOM.VtblCall(9, getAddress(), aLockType, aPassword, aNewPin, aCallback); //LAST_METHOD_ID - 14
	}

	public int SetCardLockEnabled(int aLockType, int aPassword, int aEnabled, int aCallback) {
		return XPCOM.VtblCall(10, getAddress(), aLockType, aPassword, aEnabled, aCallback); //LAST_METHOD_ID - 13
	}

	public int ChangeCardLockPassword(int aLockType, int aPassword, int aNewPin, int aCallback) {
		return XPCOM.VtblCall(11, getAddress(), aLockType, aPassword, aNewPin, aCallback); // LAST_METHOD_ID - 12
	}

	public int GetCardLockRetryCount(int aLockType, int aCallback) {
		return XPCOM.VtblCall(12, getAddress(), aLockType, aCallback); //LAST_METHOD_ID - 11
	}

	public int MatchMvno(int aMvnoType, int aNumber, int aCallback) {
		return XPCOM.VtblCall(13, getAddress(), aMvnoType, aNumber, aCallback); //LAST_METHOD_ID - 10
	}

	public int GetServiceStateEnabled(int aService, int aCallback) {
		return XPCOM.VtblCall(14, getAddress(), aService, aCallback); //LAST_METHOD_ID - 9
	}

	public int IccOpenChannel(int aAid, int aCallback) {
		return XPCOM.VtblCall(15, getAddress(), aAid, aCallback); //LAST_METHOD_ID - 8
	}

	/**
	 * Eight values go to slot 16 in this order. aP3 is a short while the other header values are
	 * int, so callers must narrow it, and any value above 32767 does not fit.
	 */
	public int IccExchangeAPDU(int aChannel, int aCla, int aIns, int aP1, int aP2, short aP3, int aData, int aCallback) {
		return XPCOM.VtblCall(16, getAddress(), aChannel, aCla, aIns, aP1, aP2, aP3, aData, aCallback); // LAST_METHOD_ID - 7
	}

	public int IccCloseChannel(int aChannel, int aCallback) {
		return XPCOM.VtblCall(17, getAddress(), aChannel, aCallback); // LAST_METHOD_ID - 6
	}

	public int SendStkResponse(int aCommand, int aCallback) {
		return XPCOM.VtblCall(18, getAddress(), aCommand, aCallback); // LAST_METHOD_ID - 5
	}

	/**
	 * aItemId is a short, as is aTimerId in the next method, so values must fit from -32768 to
	 * 32767.
	 */
	public int SendStkMenuSelection(short aItemId, int aHelpRequested) {
		return XPCOM.VtblCall(19, getAddress(), aItemId, aHelpRequested); // LAST_METHOD_ID - 4
	}

	public int SendStkTimerExpiration(short aTimerId, int aTimerValue) {
		return XPCOM.VtblCall(20, getAddress(), aTimerId, aTimerValue); // LAST_METHOD_ID - 3
	}

	public int SendStkEventDownload(int aEvent) {
		return XPCOM.VtblCall(21, getAddress(), aEvent); // LAST_METHOD_ID - 2
	}

	/**
	 * aContactType takes one of the contact type values 0 to 2, and the contacts are delivered
	 * through aCallback.
	 */
	public int ReadContacts(int aContactType, int aCallback) {
		return XPCOM.VtblCall(22, getAddress(), aContactType, aCallback); //LAST_METHOD_ID - 1
	}

	/**
	 * Slot 23 equals LAST_METHOD_ID, making this the final entry. aPin2 is passed alongside the
	 * contact as a plain int.
	 */
	public int UpdateContact(int aContactType, int aContact, int aPin2, int callback) {
		return XPCOM.VtblCall(23, getAddress(), aContactType, aContact, aPin2, callback); //LAST_METHOD_ID
	}
}
