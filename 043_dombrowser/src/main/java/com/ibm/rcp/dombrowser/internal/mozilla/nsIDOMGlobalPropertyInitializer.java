/*
 * Wraps a native object held by address and exposes one call, Init, which forwards aValue and the
 * _retval array to vtable slot 3, the first slot after the three nsISupports methods.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMGlobalPropertyInitializer extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IDOMGLOBALPROPERTYINITIALIZER_IID_STRING = "6368a821-d3e2-4cbd-9699-5a8ba569e2f3"; //$NON-NLS-1$
	public static final nsID NS_IDOMGLOBALPROPERTYINITIALIZER_IID = new nsID(
			NS_IDOMGLOBALPROPERTYINITIALIZER_IID_STRING);

	public nsIDOMGlobalPropertyInitializer(int address) {
		super(address);
	}

	/**
	* @param aValue JSVal
	*/
	public int Init(int aValue, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aValue, _retval);
	}

}
