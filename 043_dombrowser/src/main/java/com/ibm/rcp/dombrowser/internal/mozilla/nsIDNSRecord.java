package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDNSRecord extends nsISupports {

	static final int LAST_METHOD_ID = 10;
	
	public static final String NS_IDNSRECORD_IID_STRING = "f92228ae-c417-4188-a604-0830a95e7eb9"; //$NON-NLS-1$
	public static final nsID NS_IDNSRECORD_IID = new nsID(NS_IDNSRECORD_IID_STRING);

	public nsIDNSRecord(int /*long*/ address) {
		super(address);
	}
	
	//readonly attribute AString canonicalName;
	public int GetCanonicalName(int /*long*/ canonicalName) {
		return XPCOM.VtblCall(3, getAddress(), canonicalName);
	}

	//[noscript] PRNetAddrPtr getNextAddr(in unsigned short port);
	public int GetNextAddr(short port, int /*long*/[] nextAddr) {
		// The IDL port is an unsigned short held in a Java short, so port 65535 is passed as
		// (short)-1 with the same bits.
		return XPCOM.VtblCall(4, getAddress(), port, nextAddr);
	}

	//[noscript] PRAddrInfoPtr getAddresses();
	public int GetAddresses(int /*long*/[] addresss) {
		return XPCOM.VtblCall(5, getAddress(), addresss);
	}

	//AUTF8String getScriptableNextAddr(in unsigned short port);
	public int GetScriptableNextAddr(short port, int /*long*/[] retvals) {
		return XPCOM.VtblCall(6, getAddress(), port, retvals);
	}	
	
	//AUTF8String getNextAddrAsString();
	public int GetNextAddrAsString(int /*long*/ retvals) {
		return XPCOM.VtblCall(7, getAddress(), retvals);
	}
	
	//readonly attribute boolean hasMore;
	public int HasMore(int[] hasMore) {
		// Read-only attribute, so it takes one slot with no setter. The native boolean is written
		// to element 0.
		return XPCOM.VtblCall(8, getAddress(), hasMore);
	}

	//void rewind();
	public int Rewind() {
		return XPCOM.VtblCall(9, getAddress());
	}

	//void reportUnusable(in unsigned short aPort);
	public int ReportUnusable(short aPort) {
		return XPCOM.VtblCall(10, getAddress(), aPort);
	}

}
