/*
 * Exposes a native phonetic interface; GetPhonetic has native code fill the caller-supplied string
 * object and returns the XPCOM status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPhonetic extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPHONETIC_IID_STRING = "BC6EA726-AB56-46b6-A21A-AA7B76D6818F";
	public static final nsID NS_IPHONETIC_IID = new nsID(NS_IPHONETIC_IID_STRING);

	public nsIPhonetic(int /*long*/ address) {
		super(address);
	}

	/* AString getPhonetic (); */
	public int GetPhonetic(int /*long*/ _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}
}
