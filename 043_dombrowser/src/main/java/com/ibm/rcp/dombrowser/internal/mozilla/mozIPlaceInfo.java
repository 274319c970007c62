/*
 * Accessors for a native place-info object at slots 3 through 8, each forwarding the wrapped
 * address and one output argument to XPCOM.VtblCall. Place id and frecency are 64-bit and use long
 * arrays; uri and visits use int arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIPlaceInfo extends nsISupports {

	/* ad83e137-c92a-4b7b-b67e-0a318811f91e */
	public static final String MOZIPLACEINFO_IID_STRING = "ad83e137-c92a-4b7b-b67e-0a318811f91e"; //$NON-NLS-1$
	public static final nsID MOZIPLACEINFO_IID = new nsID(MOZIPLACEINFO_IID_STRING);

	static final int LAST_METHOD_ID = 8;

	public mozIPlaceInfo(final int address) {
		super(address);
	}

	public int GetPlaceId(final long[] aPlaceId) {
		return XPCOM.VtblCall(3, getAddress(), aPlaceId);
	}

	/**
	 * GetGuid and GetTitle take an int instead of an out array, like the methods of the same names
	 * in mozILivemarkInfo.
	 */
	public int GetGuid(final int aGuid) {
		return XPCOM.VtblCall(4, getAddress(), aGuid);
	}

	public int GetUri(final int[] aUri) {
		return XPCOM.VtblCall(5, getAddress(), aUri);
	}

	public int GetTitle(final int aTitle) {
		return XPCOM.VtblCall(6, getAddress(), aTitle);
	}

	public int GetFrecency(final long[] aFrecency) {
		return XPCOM.VtblCall(7, getAddress(), aFrecency);
	}

	public int GetVisits(final int[] aVisits) {
		return XPCOM.VtblCall(8, getAddress(), aVisits);
	}
}
