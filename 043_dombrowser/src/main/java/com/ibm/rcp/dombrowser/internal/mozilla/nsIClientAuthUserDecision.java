/*
 * Wraps a native XPCOM pointer exposing one flag as a getter at vtable slot 3 and a setter at slot
 * 4, which is why LAST_METHOD_ID is 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIClientAuthUserDecision extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICLIENTAUTHUSERDECISION_IID_STRING = "95c4373e-bdd4-4a63-b431-f5b000367721"; //$NON-NLS-1$
	public static final nsID NS_ICLIENTAUTHUSERDECISION_IID = new nsID(NS_ICLIENTAUTHUSERDECISION_IID_STRING);

	public nsIClientAuthUserDecision(int /*long*/ address) {
		super(address);
	}

	/**
	 * The native getter writes the flag into element 0 of the array, so it must hold at least one
	 * element; the setter below passes the value directly.
	 */
	public int GetRememberClientAuthCertificate(int[] aRememberClientAuthCertificate) {
		return XPCOM.VtblCall(3, getAddress(), aRememberClientAuthCertificate);
	}

	public int SetRememberClientAuthCertificate(int aRememberClientAuthCertificate) {
		return XPCOM.VtblCall(4, getAddress(), aRememberClientAuthCertificate);
	}

}
