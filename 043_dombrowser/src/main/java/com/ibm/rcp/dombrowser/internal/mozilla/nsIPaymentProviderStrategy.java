/*
 * Wraps a native XPCOM payment provider strategy pointer so Java can get and set its service id,
 * fetch an ICC info object and call cleanup, each through a fixed vtable slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPaymentProviderStrategy extends nsISupports {
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IPAYMENTPROVIDERSTRATEGY_IID_STRING = "c3971bd9-0fbf-48d3-9498-0ac340d0d216";
	public static final nsID NS_IPAYMENTPROVIDERSTRATEGY_IID = new nsID(
			NS_IPAYMENTPROVIDERSTRATEGY_IID_STRING);

	public nsIPaymentProviderStrategy(int /*long*/ address) {
		super(address);
	}

	/* AString getPaymentServiceId (); */
	public int GetPaymentServiceId(int /*long*/ aPaymentServiceId) {
		return XPCOM.VtblCall(3, getAddress(), aPaymentServiceId);
	}

	/* void setPaymentServiceId (in AString aPaymentServiceId); */
	public int SetPaymentServiceId(int /*long*/ aPaymentServiceId) {
		return XPCOM.VtblCall(4, getAddress(), aPaymentServiceId);
	}

	/* nsISupports getIccInfo (); */
	public int GetIccInfo(int /*long*/[] aIccInfo) {
		// On success the array's first element receives the native nsISupports pointer; success or
		// failure comes back only as the returned status code.
		return XPCOM.VtblCall(5, getAddress(), aIccInfo);
	}

	/* void cleanup (); */
	public int Cleanup() {
		return XPCOM.VtblCall(6, getAddress());
	}
}
