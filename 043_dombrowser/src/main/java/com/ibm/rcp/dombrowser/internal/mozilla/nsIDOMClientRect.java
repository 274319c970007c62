/*
 * Reads the edges and size of a native client rectangle as floats. Each getter calls
 * XPCOM.VtblCall on slots 3 to 8 with the wrapped address, writes the value into the caller's
 * float array and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMClientRect extends nsISupports {

	/**
	 * Matches GetHeight's slot, the last one in the table.
	 */
	static final int LAST_METHOD_ID = 8;

	public static final String NS_IDOMCLIENTRECT_IID_STRING = "B2F824C4-D9D3-499B-8D3B-45C8245497C6"; //$NON-NLS-1$
	public static final nsID NS_IDOMCLIENTRECT_IID = new nsID(NS_IDOMCLIENTRECT_IID_STRING);

	public nsIDOMClientRect(int /*long*/ address) {
		super(address);
	}
	
	public int GetLeft(float[] _float) {
		return XPCOM.VtblCall(3, getAddress(), _float);
	}
	
	public int GetTop(float[] _float) {
		return XPCOM.VtblCall(4, getAddress(), _float);
	}
	
	public int GetRight(float[] _float) {
		return XPCOM.VtblCall(5, getAddress(), _float);
	}
	
	public int GetBottom(float[] _float) {
		return XPCOM.VtblCall(6, getAddress(), _float);
	}
	
	public int GetWidth(float[] _float) {
		return XPCOM.VtblCall(7, getAddress(), _float);
	}
	
	public int GetHeight(float[] _float) {
		return XPCOM.VtblCall(8, getAddress(), _float);
	}
}
