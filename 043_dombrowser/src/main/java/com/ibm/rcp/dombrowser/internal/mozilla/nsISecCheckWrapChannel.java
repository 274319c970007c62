/*
 * Wraps a native channel wrapper with a single call, GetInnerChannel, which forwards to vtable
 * slot 3; LAST_METHOD_ID 3 matches that last slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISecCheckWrapChannel extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ISECCHECKWRAPCHANNEL_IID_STRING = "9446c5d5-c9fb-4a6e-acf9-ca4fc666efe0"; //$NON-NLS-1$
	public static final nsID NS_ISECCHECKWRAPCHANNEL_IID = 	new nsID(NS_ISECCHECKWRAPCHANNEL_IID_STRING);

	public nsISecCheckWrapChannel(int /*long*/ address) {
		super(address);
	}
	
	/* [noscript, notxpcom] nsIChannel GetInnerChannel (); */
	public int GetInnerChannel(int /*long*/[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}

}
