/*
 * Adds raw data access to an ASN.1 object. Its slots 11 and 12 follow directly after
 * nsIASN1Object's LAST_METHOD_ID of 10.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIASN1PrintableItem extends nsIASN1Object {
	static final int LAST_METHOD_ID = 12;

	public static final String NS_IASN1PRINTABLEITEM_IID_STRING = "114e1142-1dd2-11b2-ac26-b6db19d9184a"; //$NON-NLS-1$
	public static final nsID NS_IASN1PRINTABLEITEM_IID = new nsID(NS_IASN1PRINTABLEITEM_IID_STRING);

	public nsIASN1PrintableItem(int /* long */address) {
		super(address);
	}

	/**
	 * aData is a native address of aLength bytes, not a Java array.
	 */
	public int /* long */SetData(int /* long */aData, int aLength) {
		return XPCOM.VtblCall(11, getAddress(), aData, aLength);
	}

	/**
	 * Hands back a native data pointer and its length, each in element 0 of its array.
	 */
	public int /* long */GetData(int[] aData, int[] aLength) {
		return XPCOM.VtblCall(12, getAddress(), aData, aLength);
	}
}
