/*
 * Wraps a native UDP message object by address; each getter forwards its slot, 3 through 7, and
 * its argument to XPCOM.VtblCall and returns the int status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUDPMessage extends nsISupports {

	static final int LAST_METHOD_ID = 7;
	public static final String NS_IUDPMESSAGE_IID_STRING = "afdc743f-9cc0-40d8-b442-695dc54bbb74";
	public static final nsID NS_IUDPMESSAGE_IID = new nsID(NS_IUDPMESSAGE_IID_STRING);
	
	public nsIUDPMessage(int address) {
		super(address);
	}

	public int GetFromAddr(int[] aAddr) {
		return XPCOM.VtblCall(3, getAddress(), aAddr);
	}

	/**
	 * Unlike the other getters, GetData takes a plain int rather than a one-element holder.
	 */
	public int GetData(int aData) {
		return XPCOM.VtblCall(4, getAddress(), aData);
	}

	public int GetOutputStream(int[] aOutputStream) {
		return XPCOM.VtblCall(5, getAddress(), aOutputStream);
	}
	
	public int GetRawData(int[] arg0) {
		return XPCOM.VtblCall(6, getAddress(), arg0);
	}

	public int GetDataAsTArray(int[] arg0) {
		return XPCOM.VtblCall(7, getAddress(), arg0);
	}
}
