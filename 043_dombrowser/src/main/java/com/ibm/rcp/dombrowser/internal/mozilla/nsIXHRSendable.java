/*
 * Wraps a native object at a raw address and forwards its one method, slot 3, to XPCOM.VtblCall.
 * aBody[0] and aContentType[0] receive native pointers, while the last two arguments are
 * caller-supplied addresses passed through unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXHRSendable extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IXHRSENDABLE_IID_STRING = "840d0d00-e83e-4a29-b3c7-67e96e90a499";
	public static final nsID NS_IXHRSENDABLE_IID = new nsID(NS_IXHRSENDABLE_IID_STRING);

	public nsIXHRSendable (long /*int*/ address) {
		super(address);
	}

	public int GetSendInfo(long /*int*/[] aBody, long /*int*/[] aContentType, long /*int*/ __result, long /*int*/ aCharset) {
		return XPCOM.VtblCall (3, getAddress(), aBody, aContentType, __result, aCharset);
	}

}
