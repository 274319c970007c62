package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Decides where loaded content goes: start of a URI open, content handling, load cookie, parent listener.
 */
public class nsIURIContentListener extends nsISupports {

	public static final String NS_IURICONTENTLISTENER_IID_STRING = "00000000-0000-0000-0000-000000000017";
	public static final nsID NS_IURICONTENTLISTENER_IID = new nsID(NS_IURICONTENTLISTENER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 8;

	public nsIURIContentListener(long address) {
		super(address);
	}
}
