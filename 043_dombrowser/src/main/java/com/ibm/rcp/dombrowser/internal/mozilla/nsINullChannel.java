/*
 * Binds an IID to a native pointer and declares no methods of its own, so LAST_METHOD_ID stays at
 * 2 and only the inherited calls apply.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINullChannel extends nsISupports {
	static final int LAST_METHOD_ID = 2;
	
	public static final String NS_INULLCHANNEL_IID_STRING = "4610b901-df41-4bb4-bd3f-fd4d6b6d8d68";
	public static final nsID NS_INULLCHANNEL_IID = new nsID(NS_INULLCHANNEL_IID_STRING);
	
	public nsINullChannel(int /*long*/ address) {
		super(address);
	}
}
