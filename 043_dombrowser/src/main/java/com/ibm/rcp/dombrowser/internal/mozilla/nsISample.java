/*
 * Binds a native XPCOM object that holds a value. GetValue reads it through an int array, while
 * SetValue, WriteValue and Poke pass byte arrays to vtable slots 4 to 6. Every method returns the
 * native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISample extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_ISAMPLE_IID_STRING = "7CB5B7A1-07D7-11d3-BDE2-000064657374"; //$NON-NLS-1$

	public static final nsID NS_ISAMPLE_IID = new nsID(NS_ISAMPLE_IID_STRING);

	public nsISample(int address) {
		super(address);
	}

	public int GetValue(int[] aValue) {
		return XPCOM.VtblCall(3, getAddress(), aValue);
	}

	public int SetValue(byte[] aValue) {
		return XPCOM.VtblCall(4, getAddress(), aValue);
	}

	public int WriteValue(byte[] aValue) {
		return XPCOM.VtblCall(5, getAddress(), aValue);
	}

	public int Poke(byte[] aValue) {
		return XPCOM.VtblCall(6, getAddress(), aValue);
	}
}
