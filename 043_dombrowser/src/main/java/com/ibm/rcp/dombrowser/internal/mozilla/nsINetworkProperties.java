/*
 * Reads two values from a native object into int arrays the caller supplies, GetIsWifi through
 * slot 3 and GetDhcpGateway through slot 4, by way of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINetworkProperties extends nsISupports {
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_INETWORKPROPERTIES_IID_STRING= "0af94dec-7ffc-4301-8937-766c214ac688";
	public static final nsID NS_INETWORKPROPERTIES_IID = new nsID(NS_INETWORKPROPERTIES_IID_STRING);
	
	public nsINetworkProperties(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetIsWifi(int [] aIsWifi) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aIsWifi);
	}
	
	public int /*long*/ GetDhcpGateway(int [] aDhcpGateway) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aDhcpGateway);
	}
}
