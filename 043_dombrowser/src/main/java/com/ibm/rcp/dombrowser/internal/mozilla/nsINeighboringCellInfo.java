/*
 * Reads the properties of a native neighboring-cell record through getters on slots 3 to 7. Each
 * getter forwards to XPCOM.VtblCall with getAddress() and returns the native status code. Numbers
 * come back in arrays the caller supplies, while the network type is written to a native address
 * instead.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

//[uuid(87dc222e-abb3-4342-95bf-626aa19fa20e)]
public class nsINeighboringCellInfo extends nsISupports 
{
	/**
	 * Equals the slot of the last getter, GetSignalStrength.
	 */
	static final int LAST_METHOD_ID = 7;
	public static final String NS_INEIGHBORINGCELLINFO_IID_STRING = "87dc222e-abb3-4342-95bf-626aa19fa20e";
	public static final nsID NS_INEIGHBORINGCELLINFO_IID = new nsID(NS_INEIGHBORINGCELLINFO_IID_STRING);
	
	
	public nsINeighboringCellInfo(int /*long*/ address) {
		super(address);
	}

	public int GetNetworkType(int /*long*/ aNetworkType) {
		return XPCOM.VtblCall(3, getAddress(), aNetworkType);
	}

	public int GetGsmLocationAreaCode( int[] aGsmLocationAreaCode) {
		return XPCOM.VtblCall(4, getAddress(), aGsmLocationAreaCode);
	}

	/**
	 * The cell id is read as a 64-bit value into a long array, unlike the int-sized area code,
	 * scrambling code and signal strength.
	 */
	public int GetGsmCellId(long[]  aGsmCellId) {
		return XPCOM.VtblCall(5, getAddress(), aGsmCellId);
	}

	public int GetWcdmaPsc(int[] aWcdmaPsc) {
		return XPCOM.VtblCall(6, getAddress(), aWcdmaPsc);
	}
	
	public int GetSignalStrength(int[] aSignalStrength) {
		return XPCOM.VtblCall(7, getAddress(), aSignalStrength);
	}

}
