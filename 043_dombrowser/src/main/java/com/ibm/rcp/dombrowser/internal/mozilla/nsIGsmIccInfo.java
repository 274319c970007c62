/*
 * Extends nsIIccInfo with a single native method, GetMsisdn, placed at vtable slot 10, which is
 * also LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGsmIccInfo extends nsIIccInfo {
	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_IGSMICCINFO_IID_STRING = "6c9c78b0-34e0-11e4-8c21-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_IGSMICCINFO_IID = new nsID (NS_IGSMICCINFO_IID_STRING);

public nsIGsmIccInfo (int /*long*/ address) {
	super (address);
}

public int GetMsisdn (int /*long*/ aMsisdn) {
	return XPCOM.VtblCall (10, getAddress(), aMsisdn);
}

}
