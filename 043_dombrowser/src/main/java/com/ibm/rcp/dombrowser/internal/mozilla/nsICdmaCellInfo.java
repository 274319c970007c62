/*
 * Adds ten read calls to nsICellInfo at slots 7 to 16, counted down from LAST_METHOD_ID in
 * declaration order. Each passes getAddress() and a caller-supplied int array to XPCOM.VtblCall
 * and returns that int. The inherited methods keep their own slot numbers.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICdmaCellInfo extends nsICellInfo {

	/**
	 * GetNetworkId uses 16 - 9 = 7, and this class uses no slot below 7.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String NS_ICDMACELLINFO_IID_STRING = "60a38ca7-ca62-4384-aa07-eac7d4893786"; //$NON-NLS-1$
	public static final nsID NS_ICDMACELLINFO_IID = new nsID(
			NS_ICDMACELLINFO_IID_STRING);

	public nsICdmaCellInfo(int address) {
		super(address);
	}

	public int GetNetworkId(int[] aNetworkId) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aNetworkId);
	}

	public int GetSystemId(int[] aSystemId) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aSystemId);
	}

	public int GetBaseStationId(int[] aBaseStationId) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aBaseStationId);
	}

	public int GetLongitude(int[] aLongitude) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aLongitude);
	}

	public int GetLatitude(int[] aLatitude) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aLatitude);
	}

	public int GetCdmaDbm(int[] aCdmaDbm) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aCdmaDbm);
	}

	public int GetCdmaEcio(int[] aCdmaEcio) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aCdmaEcio);
	}

	public int GetEvdoDbm(int[] aEvdoDbm) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aEvdoDbm);
	}

	public int GetEvdoEcio(int[] aEvdoEcio) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aEvdoEcio);
	}

	/**
	 * Slot 16, the highest. Adding a method after it means raising LAST_METHOD_ID by one and every
	 * offset here by one, so the existing methods keep their slots.
	 */
	public int GetEvdoSnr(int[] aEvdoSnr) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aEvdoSnr);
	}

}
