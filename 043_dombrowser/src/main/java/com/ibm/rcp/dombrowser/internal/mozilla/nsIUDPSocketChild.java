/*
 * Wraps a native UDP socket child object by address. Each call forwards its slot number, 3 through
 * 15 in declaration order, to XPCOM.VtblCall and returns the int status unchanged. Ports travel as
 * short values, and other data as raw int arguments or one-element holders.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUDPSocketChild extends nsISupports  {

	static final int LAST_METHOD_ID = 15;
	
	public static final String NS_IUDPSOCKETCHILD_IID_STRING = "481f15ce-224a-40b6-9927-7effbc326776";
	public static final nsID NS_IUDPSOCKETCHILD_IID = new nsID(NS_IUDPSOCKETCHILD_IID_STRING);
	
	public nsIUDPSocketChild(int address) {
		super(address);
	}
	
	/**
	 * The port comes back as a short in arg0[0]. Java shorts are signed, so ports above 32767 read
	 * as negative: 40000 reads as -25536.
	 */
	public int GetLocalPort(short[] arg0 ) {
		return XPCOM.VtblCall(3, getAddress(), arg0 );
	}

	public int GetLocalAddress(int arg0 ) {
		return XPCOM.VtblCall(4, getAddress(), arg0);
	}

	public int GetFilterName(int arg0) {
		return XPCOM.VtblCall(5, getAddress(), arg0);
	}

	public int SetFilterName(int arg0) {
		return XPCOM.VtblCall(6, getAddress(), arg0);
	}

	public int SetBackgroundSpinsEvents() {
		return XPCOM.VtblCall(7, getAddress());
	}

	/**
	 * Six arguments follow the address. aPort is a short, so a port above 32767 must be passed in
	 * its negative signed form.
	 */
	public int Bind(int aListener, int aPrincipal, int aAddress, short aPort, int aAddressReuse, int aLoopbackOnly) {
		return XPCOM.VtblCall(8, getAddress(), aListener, aPrincipal, aAddress, aPort, aAddressReuse, aLoopbackOnly);
	}

	/**
	 * The length is passed as given, and nothing here compares it with aData.
	 */
	public int Send(int aHost, short aPort, int aData, int aByteLength) {
		return XPCOM.VtblCall(9, getAddress(), aHost, aPort, aData, aByteLength);
	}

	public int SendWithAddr(int aAddr, int aData, int aByteLength) {
		return XPCOM.VtblCall(10, getAddress(), aAddr, aData, aByteLength);
	}
	
	public int SendWithAddress(int aAddr, int aData, int aByteLength) {
		return XPCOM.VtblCall(11, getAddress(), aAddr, aData, aByteLength);
	}

	public int SendBinaryStream(int aHost, short aPort, int aStream) {
		return XPCOM.VtblCall(12, getAddress(), aHost, aPort, aStream);
	}

	public int Close(){
		return XPCOM.VtblCall(13, getAddress());
	}
	
	public int JoinMulticast(int aMulticastAddress, int aInterface) {
		return XPCOM.VtblCall(14, getAddress(), aMulticastAddress, aInterface);
	}

	/* void leaveMulticast  (in AUTF8String multicastAddress, [optional] in AUTF8String iface); */
	public int LeaveMulticast(int multicastAddress, int iface) {
		return XPCOM.VtblCall(15, getAddress(), multicastAddress, iface);
	}
}
