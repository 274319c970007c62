/*
 * Wraps a native XPCOM wyciwyg channel pointer, adding cache-entry, security and charset calls to
 * the channel wrapper. Each method forwards the held address and its arguments to XPCOM.VtblCall
 * at a fixed slot, 38 through 42.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWyciwygChannel extends nsIChannel {

	static final int LAST_METHOD_ID         = 42;
	public static final String NS_IWYCIWYGCHANNEL_IID_STRING = "8b8f3341-46da-40f5-a16f-41a91f5d25dd"; //$NON-NLS-1$
	public static final nsID NS_IWYCIWYGCHANNEL_IID = new nsID(NS_IWYCIWYGCHANNEL_IID_STRING);
	
	public nsIWyciwygChannel(long /*int*/ address) {
		super(address);
	}
	
	public int WriteToCacheEntry(long /*int*/ aURL){
		return XPCOM.VtblCall(38, getAddress(), aURL);
	}
	
	public int CloseCacheEntry(long /*int*/ reason){
		return XPCOM.VtblCall(39, getAddress(), reason);
	}
	
	public int SetSecurityInfo(long /*int*/ aSecurityInfo){
		return XPCOM.VtblCall(40, getAddress(), aSecurityInfo);
	}
	
	public int SetCharsetAndSource(int aSource, long /*int*/ aCharset){
		return XPCOM.VtblCall(41, getAddress(), aSource, aCharset);
	}
	
	/**
	 * aSource is an array that the native call writes the source value into, and aCharset is a
	 * native pointer.
	 */
	public int GetCharsetAndSource(int[] aSource, long /*int*/ aCharset){
		return XPCOM.VtblCall(42, getAddress(), aSource, aCharset);
	}
}
