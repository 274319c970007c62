/*
 * Adds six getters on top of nsICellInfo. Each getter reads one value from the native object by
 * vtable slot through XPCOM.VtblCall into a one-element array that the caller supplies. The slots
 * here begin at 7 and end at LAST_METHOD_ID, leaving the lower slots to the base interface.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGsmCellInfo extends nsICellInfo {
	/**
	 * Matches the slot of GetBitErrorRate, the last one called.
	 */
	static final int LAST_METHOD_ID = 12;
	
	public static final String NS_IGSMCELLINFO_IID_STRING = "cc476ded-350f-4c25-9a57-6a876e32f092"; //$NON-NLS-1$
	public static final nsID NS_IGSMCELLINFO_IID = new nsID (NS_IGSMCELLINFO_IID_STRING);

public nsIGsmCellInfo (int /*long*/ address) {
	super (address);
}

public int GetMcc (int /*long*/[] aMcc) {
	return XPCOM.VtblCall (7, getAddress(), aMcc);
}

public int GetMnc (int /*long*/[] aMnc) {
	return XPCOM.VtblCall (8, getAddress(), aMnc);
}

public int GetLac (int /*long*/[] aLac) {
	return XPCOM.VtblCall (9, getAddress(), aLac);
}

public int GetCid (int /*long*/[] aCid) {
	return XPCOM.VtblCall (10, getAddress(), aCid);
}

public int GetSignalStrength (int /*long*/[] aSignalStrength) {
	return XPCOM.VtblCall (11, getAddress(), aSignalStrength);
}

public int GetBitErrorRate (int /*long*/[] aBitErrorRate) {
	return XPCOM.VtblCall (12, getAddress(), aBitErrorRate);
}

}
