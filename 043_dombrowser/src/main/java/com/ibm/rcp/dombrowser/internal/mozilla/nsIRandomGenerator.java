/*
 * Asks a native random generator for aLength bytes through vtable slot 3, returning the status
 * code with the result pointer in _retval[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRandomGenerator extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IRANDOMGENERATOR_IID_STRING = "2362d97a-747a-4576-8863-697667309209"; //$NON-NLS-1$
	public static final nsID NS_IRANDOMGENERATOR_IID = new nsID(NS_IRANDOMGENERATOR_IID_STRING);

	public nsIRandomGenerator(int address) {
		super(address);
	}

	public int GenerateRandomBytes(int aLength, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aLength, _retval);
	}
}
