/*
 * Extends the node wrapper with two getters at slots nsIDOMNode.LAST_METHOD_ID + 1 and + 2, which
 * come after all 34 inherited node slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMNotation extends nsIDOMNode {

// IID
public static final String NS_IDOMNOTATION_IID_STRING = "a6cf907e-15b3-11d2-932e-00805f8add32"; //nsIDOMNotation
public static final nsID NS_IDOMNOTATION_IID =
	new nsID(NS_IDOMNOTATION_IID_STRING);

static final int LAST_METHOD_ID = nsIDOMNode.LAST_METHOD_ID + 2;

public nsIDOMNotation(/*long*/long address) {
	super(address);
}

/**
 * Both getters take a long address that receives the identifier string.
 */
public int GetPublicId(long aPublicId) {
	return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 1, getAddress(), aPublicId);
}

public int GetSystemId(long aSystemId) {
	return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 2, getAddress(), aSystemId);
}

}
