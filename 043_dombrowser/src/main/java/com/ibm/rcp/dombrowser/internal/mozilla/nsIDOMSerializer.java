/*
 * Turns a native node tree into markup: SerializeToString passes the root node's address and the
 * address of a native string that receives the text, then returns the call's status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Writes a node and its children out as markup.
 */
public class nsIDOMSerializer extends nsISupports {

	public static final String NS_IDOMSERIALIZER_IID_STRING = "00000000-0000-0000-0000-00000000000a";
	public static final nsID NS_IDOMSERIALIZER_IID = new nsID(NS_IDOMSERIALIZER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsIDOMSerializer(long address) {
		super(address);
	}

	public int SerializeToString(long root, long _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), root, _retval);
	}
}
