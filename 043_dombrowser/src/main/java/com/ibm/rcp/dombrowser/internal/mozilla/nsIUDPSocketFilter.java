/*
 * Wraps a native packet-filter object by address with a single call, FilterPacket at slot 3, whose
 * result is written to _retval[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUDPSocketFilter extends nsISupports{	

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IUDPSOCKETFILTER_IID_STRING = "24f20de4-09e9-42ab-947a-0d6a3d103d59"; //$NON-NLS-1$
	public static final nsID NS_IUDPSOCKETFILTER_IID = new nsID(NS_IUDPSOCKETFILTER_IID_STRING);

	/**
	 * Direction codes 0 and 1, typed int like the aDirection parameter of FilterPacket.
	 */
	public static final int SF_INCOMING = 0;
	public static final int SF_OUTGOING = 1;
	
	public nsIUDPSocketFilter(int address) {
		super(address);
	}

	public int FilterPacket(int aAddress, int aPort, int aOutputLength, int aDirection, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aAddress, aPort, aOutputLength, aDirection, _retval);
	}
	
}
