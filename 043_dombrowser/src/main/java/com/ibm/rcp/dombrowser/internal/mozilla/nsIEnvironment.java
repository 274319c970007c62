/*
 * Wraps the object at an int address with three calls at slots 3 to 5, each passing getAddress()
 * and the arguments to XPCOM.VtblCall and returning its int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIEnvironment extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_IENVIRONMENT_IID_STRING = "101d5941-d820-4e85-a266-9a3469940807"; //$NON-NLS-1$

	public static final nsID NS_IENVIRONMENT_IID = new nsID(NS_IENVIRONMENT_IID_STRING);

	public nsIEnvironment(int address) {
		super(address);
	}

	public int Set(int name, int value) {
		return XPCOM.VtblCall(3, getAddress(), name, value);
	}

	public int Get(int name, int value) {
		return XPCOM.VtblCall(4, getAddress(), name, value);
	}

	/**
	 * Only this call takes an int[], so the callee can write a result back into it, which a plain
	 * int argument could not carry.
	 */
	public int Exists(int name, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), name, _retval);
	}
}
