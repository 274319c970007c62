/*
 * Wraps a native converter service whose three methods map to slots 3, 4 and 5. Each passes source
 * and target type byte arrays plus an int array that receives the result, and returns the call
 * status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamConverterService extends nsISupports {
	public static final String NS_ISTREAMCONVERTERSERVICE_IID_STRING = "f2b1ab53-f0bd-4adb-9365-e59b1701a258"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMCONVERTERSERVICE_IID = new nsID(NS_ISTREAMCONVERTERSERVICE_IID_STRING);
	static final int LAST_METHOD_ID = 5;

	public nsIStreamConverterService(int /*long*/ address) {
		super(address);
	}

	/**
	 * Whether the conversion is possible comes back in _retval, not in the return value.
	 */
	public int CanConvert(byte[] aFromType, byte[] aToType, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aFromType, aToType, _retval);
	}

	public int Convert(int aFromStream, byte[] aFromType, byte[] aToType, int /*long*/ aCtxt, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aFromStream, aFromType, aToType, aCtxt, _retval);
	}

	public int AsyncConvertData(byte[] aFromType, byte[] aToType, int /*long*/ aListener, int /*long*/ aCtxt, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aFromType, aToType, aListener, aCtxt, _retval);
	}
}
