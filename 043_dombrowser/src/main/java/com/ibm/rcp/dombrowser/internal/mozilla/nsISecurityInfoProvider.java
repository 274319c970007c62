/*
 * Wraps a native security info provider with two read-only attributes fetched through vtable slots
 * 3 and 4, each written into a caller-supplied out array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISecurityInfoProvider extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ISECURITYINFOPROVIDER_IID_STRING = "b8cc9126-9319-4415-afd9-b82220d453ed"; //$NON-NLS-1$
	public static final nsID NS_ISECURITYINFOPROVIDER_IID = new nsID(NS_ISECURITYINFOPROVIDER_IID_STRING);

	public nsISecurityInfoProvider(int /*long*/ address) {
		super(address);
	}
	
	/* readonly attribute nsITransportSecurityInfo securityInfo; */
	public int GetSecurityInfo(int /*long*/[] aSecurityInfo) {
		return XPCOM.VtblCall(3, getAddress(), aSecurityInfo);
	}
	
	/* readonly attribute boolean hasTransferredData; */
	public int GetHasTransferredData(int /*long*/[] aHasTransferredData) {
		// The boolean attribute arrives as a number in the int array, not as a Java boolean.
		return XPCOM.VtblCall(4, getAddress(), aHasTransferredData);
	}
}
