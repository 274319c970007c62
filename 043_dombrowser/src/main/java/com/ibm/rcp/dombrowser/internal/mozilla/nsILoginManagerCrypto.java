package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoginManagerCrypto extends nsISupports {

	static final int LAST_METHOD_ID = 7;
	
	public static final nsID NS_ILOGINMANAGERCRYPTO_IID = new nsID(
			"2030770e-542e-40cd-8061-cd9d4ad4227f"); //$NON-NLS-1$
	public static final String NS_ILOGINMANAGERCRYPTO_IID_STRING = "2030770e-542e-40cd-8061-cd9d4ad4227f"; //$NON-NLS-1$
	
	/**
	 * These are the values to compare with the result of GetDefaultEncType.
	 */
	public static final int ENCTYPE_BASE64 = 0;
	public static final int ENCTYPE_SDR = 1;

	public nsILoginManagerCrypto(int address) {
		super(address);
	}
	
	/*
	 * AString encrypt([const, optional] in AString plainText);
	 */
	public int Encrypt(int plainText, int aRetval) {
		// aRetval is a native string address written in place, not an array.
		return XPCOM.VtblCall(3, getAddress(), plainText, aRetval);
	}
	
	/*
	 * AString decrypt([const, optional] in AString cipherText);
	 */
	public int Decrypt(int cipherText, int aRetval) {
		// Same shape as Encrypt, with the result written into aRetval.
		return XPCOM.VtblCall(4, getAddress(), cipherText, aRetval);
	}
	
	/*
	 * readonly attribute boolean uiBusy;
	 */
	public int GetUiBusy(int[] aUiBusy) {
		return XPCOM.VtblCall(5, getAddress(), aUiBusy);
	}
	
	/*
	 * readonly attribute boolean isLoggedIn;
	 */
	public int GetIsLoggedIn(int[] aIsLoggedIn) {
		return XPCOM.VtblCall(6, getAddress(), aIsLoggedIn);
	}
	
	/*
	 * readonly attribute unsigned long defaultEncType;
	 */
	public int GetDefaultEncType(int[] aDefaultEncType) {
		return XPCOM.VtblCall(7, getAddress(), aDefaultEncType);
	}
}
