/*
 * Reads the parts of a native network address object through getters on slots 3 to 9. Each getter
 * forwards to XPCOM.VtblCall with the pointer from getAddress() and returns the native status
 * code. The family and port come back as shorts, the flow, scope and flag as ints, and the text
 * address and raw record through native addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINetAddr extends nsISupports
{
	static final int LAST_METHOD_ID = 9;
	public static final String NS_INETADDR_IID_STRING = "652B9EC5-D159-45D7-9127-50BB559486CD"; //$NON-NLS-1$
	public static final nsID NS_INETADDR_IID = new nsID(NS_INETADDR_IID_STRING);
	
    /**
     * Family codes to compare with the short that GetFamily writes.
     */
    public static final int FAMILY_INET  = 1;
    public static final int FAMILY_INET6 = 2;
    public static final int FAMILY_LOCAL = 3;

	public nsINetAddr(int /*long*/ address) {
		super(address);
	}

	public int GetFamily(short[] aFamily) {
		return XPCOM.VtblCall(3, getAddress(), aFamily);
	}

	/**
	 * GetAddress, with a capital G, is the native getter at slot 4 and takes a native holder
	 * address; the lowercase getAddress() used in every method is the inherited accessor for this
	 * wrapper's own pointer.
	 */
	public int GetAddress(/*AString*/ int /*long*/ aAddress) {
		return XPCOM.VtblCall(4, getAddress(), aAddress);
	}

	/**
	 * The port is a 16-bit value, so it is read into a short array.
	 */
	public int GetPort(short[] aPort) {
		return XPCOM.VtblCall(5, getAddress(), aPort);
	}

	public int GetFlow(/*unsigned long*/ int[] aFlow) {
		return XPCOM.VtblCall(6, getAddress(), aFlow);
	}

	public int GetScope(/*unsigned long*/ int[] aScope) {
		return XPCOM.VtblCall(7, getAddress(), aScope);
	}

	public int GetIsV4Mapped(/*int long*/ int[] aIsV4Mapped) {
		return XPCOM.VtblCall(8, getAddress(), aIsV4Mapped);
	}

	/**
	 * Receives a native address for the raw address record.
	 */
	public int GetNetAddr(/* nsJSNetAddrElement */ int /*long*/[] aNetAddr) {
		return XPCOM.VtblCall(9, getAddress(), aNetAddr);
	}
}
