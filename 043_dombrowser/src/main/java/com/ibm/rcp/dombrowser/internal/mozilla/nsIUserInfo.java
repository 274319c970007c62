/*
 * Holds a native object address and forwards four getters to XPCOM.VtblCall. Each passes one int
 * array along with the address and returns VtblCall's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUserInfo extends nsISupports {

	/**
	 * This is the highest slot. GetFullname uses 6 - 3 = 3 and GetDomain uses 6, with one slot per
	 * method in declaration order.
	 */
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IUSERINFO_IID_STRING =
			"6c1034f0-1dd2-11b2-aa14-e6657ed7bb0b"; //$NON-NLS-1$
	public static final nsID NS_IUSERINFO_IID = new nsID(NS_IUSERINFO_IID_STRING);

	public nsIUserInfo(final int pe) {
		super(pe);
	}

	public int GetFullname(final int[] fullname) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, this.getAddress(), fullname);
	}

	public int GetEmailAddress(final int[] emailAddress) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), emailAddress);
	}

	public int GetUsername(final int[] username) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), username);
	}

	public int GetDomain(final int[] domain) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), domain);
	}

}
