/*
 * Wrapper whose five methods call slots 3 to 7 of a native object through XPCOM.VtblCall. Every
 * argument except the two int[] arrays is a plain int that is passed straight through, and the
 * result is VtblCall's int return.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIIDNService extends nsISupports {
	static final int LAST_METHOD_ID = 7;

	public static final String NS_IIDNSERVICE_IID_STRING = "a592a60e-3621-4f19-a318-2bf233cfad3e";
	public static final nsID NS_IIDNSERVICE_IID = new nsID(NS_IIDNSERVICE_IID_STRING);


	public nsIIDNService(int address) {
		super(address);
	}

	/**
	 * input and ace are passed as given. The wrapper neither allocates nor reads them, so the
	 * caller owns whatever they refer to.
	 */
	public int ConvertUTF8toACE(int input, int ace) {
			return XPCOM.VtblCall(3 /*LAST_METHOD_ID - 4*/, getAddress(), input, ace);
	}
	public int ConvertACEtoUTF8(int input, int ace) {
		return XPCOM.VtblCall(4 /*LAST_METHOD_ID - 3*/, getAddress(), input, ace);
	}

	public int IsACE(int input, int[] result) {
		return XPCOM.VtblCall(5 /*LAST_METHOD_ID - 2*/, getAddress(), input, result);
	}

	public int Normalize(int input, int output) {
		return XPCOM.VtblCall(6 /*LAST_METHOD_ID - 1*/, getAddress(), input, output);
	}

	/**
	 * Only isASCII is an array here; input and output stay plain ints, unlike in the other
	 * methods.
	 */
	public int ConvertToDisplayIDN(int input, int [] isASCII, int output) {
			return XPCOM.VtblCall(7 /*LAST_METHOD_ID */, getAddress(), input, isASCII, output);
	}

}
