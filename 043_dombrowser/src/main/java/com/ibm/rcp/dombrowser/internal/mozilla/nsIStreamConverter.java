/*
 * Adds two conversion methods to nsIStreamListener at slots 6 and 7, with 7 recorded as
 * LAST_METHOD_ID. Type names travel as byte arrays; streams, contexts and listeners travel as int
 * addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamConverter extends nsIStreamListener {

	public static final String NS_ISTREAMCONVERTER_IID_STRING = "0b6e2c69-5cf5-48b0-9dfd-c95950e2cc7b"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMCONVERTER_IID = new nsID(NS_ISTREAMCONVERTER_IID_STRING);
	static final int LAST_METHOD_ID = 7;	

	public nsIStreamConverter(int /*long*/ address) {
		super(address);
	}

	/**
	 * The converted stream comes back through aOutputStream, and the int return is the call
	 * status.
	 */
	public int Convert(int aFromStream, byte[] aFromType, byte[] aToType, int /*long*/ aCtxt, int[] aOutputStream) {
		return XPCOM.VtblCall(6, getAddress(), aFromStream, aFromType, aToType, aCtxt, aOutputStream);
	}

	public int AsyncConvertData(byte[] aFromType, byte[] aToType, int /*long*/ aListener, int /*long*/ aCtxt) {
		return XPCOM.VtblCall(7, getAddress(), aFromType, aToType, aListener, aCtxt);
	}
}
