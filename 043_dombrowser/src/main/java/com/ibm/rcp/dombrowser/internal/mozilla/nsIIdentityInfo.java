/*
 * Two vtable calls on a native object. One fills an int[] flag and the other passes an int through
 * for the policy value; each returns the XPCOM status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java binding of XPCOM nsIIdentityInfo
 */
public class nsIIdentityInfo extends nsISupports {
	/**
	 * Slots 3 and 4, reached as 4 - 1 and 4 - 0.
	 */
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IIDENTITYINFO_IID_STRING = "e9da87b8-b87c-4bd1-a6bc-5a9a2c7f6d8d";
	public static final nsID NS_IIDENTITYINFO_IID = new nsID(NS_IIDENTITYINFO_IID_STRING);


public nsIIdentityInfo(int address) {
	super(address);
}

/**
 * aIsEV[0] holds the flag after the call.
 */
public int GetIsExtendedValidation(int[] aIsEV) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aIsEV);
}

public int GetValidEVPolicyOid(int aValidEVPolicyOid) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aValidEVPolicyOid);
}

}
