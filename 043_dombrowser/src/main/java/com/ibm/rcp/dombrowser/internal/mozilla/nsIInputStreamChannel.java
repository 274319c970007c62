package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The nsIInputStreamChannel interface is a channel for reading from an
 * underlying input stream.
 * <p>
 * <b>IDL:</b>
 * 
 * <pre>
 * {@code interface nsIInputStreamChannel : nsISupports 
 * {  
 *   void setURI(in nsIURI aURI);  
 *   attribute nsIInputStream contentStream;  
 *   attribute AString srcdocData; 
 *   readonly attribute boolean isSrcdocChannel; 
 *   attribute nsIURI baseURI; 
 * };
 * }
 * </pre>
 * 
 */
public class nsIInputStreamChannel extends nsISupports {
	public static final String NS_IINPUTSTREAMCHANNEL_IID_STRING = "ea730238-4bfd-4015-8489-8f264d05b343";
	public static final nsID NS_IINPUTSTREAMCHANNEL_IID = new nsID(NS_IINPUTSTREAMCHANNEL_IID_STRING);

	public nsIInputStreamChannel(int address) {
		super(address);
	}

	/**
	 * Slots 3 to 10 follow the IDL order. Each attribute contributes a getter and then, unless it
	 * is readonly, a setter, so reordering methods breaks the native mapping.
	 */
	public int SetURI(int aURI) {
		return XPCOM.VtblCall(3, getAddress(), aURI);
	}

	public int GetContentStream(int[] contentStream) {
		return XPCOM.VtblCall(4, getAddress(), contentStream);
	}

	public int SetContentStream(int contentStream) {
		return XPCOM.VtblCall(5, getAddress(), contentStream);
	}

	/**
	 * srcdocData is the address of a native string object that the callee fills, not an out-array.
	 */
	public int GetSrcdocData(int srcdocData) {
		return XPCOM.VtblCall(6, getAddress(), srcdocData);
	}

	public int SetSrcdocData(int srcdocData) {
		return XPCOM.VtblCall(7, getAddress(), srcdocData);
	}

	/**
	 * isSrcdocChannel is readonly, so no setter takes a slot after this one.
	 */
	public int GetIsSrcdocChannel(int[] isSrcdocChannel) {
		return XPCOM.VtblCall(8, getAddress(), isSrcdocChannel);
	}

	public int GetBaseURI(int[] baseURI) {
		return XPCOM.VtblCall(9, getAddress(), baseURI);
	}

	public int SetBaseURI(int baseURI) {
		return XPCOM.VtblCall(10, getAddress(), baseURI);
	}

	static final int LAST_METHOD_ID = 10;
}
