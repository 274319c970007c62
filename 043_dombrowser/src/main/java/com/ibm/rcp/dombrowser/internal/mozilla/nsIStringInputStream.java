/*
 * Adds three data setters to nsIInputStream at slots 8, 9 and 10, each passing the data and an
 * explicit length.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStringInputStream extends nsIInputStream{
	public static final String NS_ISTRINGINPUTSTREAM_IID_STRING = "450cd2d4-f0fd-424d-b365-b1251f80fd53"; //$NON-NLS-1$
	public static final nsID NS_ISTRINGINPUTSTREAM_IID = new nsID(NS_ISTRINGINPUTSTREAM_IID_STRING);
	static final int LAST_METHOD_ID = 10;	

	public nsIStringInputStream(int /*long*/ address) {
		super(address);
	}

	public int SetData(byte[] aData, int aDataLen){
		return XPCOM.VtblCall(8, getAddress(), aData, aDataLen);
	}

	/**
	 * AdoptData passes the data as an int address, whereas SetData and ShareData pass a Java byte
	 * array.
	 */
	public int AdoptData(int /*long*/ aData, int aDataLen){
		return XPCOM.VtblCall(9, getAddress(), aData, aDataLen);
	}

	public int ShareData(byte[] aData, int aDataLen){
		return XPCOM.VtblCall(10, getAddress(), aData, aDataLen);
	}
}
