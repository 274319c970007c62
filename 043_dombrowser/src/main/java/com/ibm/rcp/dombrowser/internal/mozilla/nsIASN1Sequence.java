/*
 * Extends the ASN.1 object wrapper with container state: the contained objects plus two flags.
 * Each is exposed as a getter and setter pair on consecutive vtable slots 11 to 16.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIASN1Sequence extends nsIASN1Object {
	static final int LAST_METHOD_ID = 16;

	public static final String NS_IASN1SEQUENCE_IID_STRING = "b6b957e6-1dd1-11b2-89d7-e30624f50b00"; //$NON-NLS-1$
	public static final nsID NS_IASN1SEQUENCE_IID = new nsID(NS_IASN1SEQUENCE_IID_STRING);

	public nsIASN1Sequence(int /* long */address) {
		super(address);
	}

	/**
	 * The getter writes a native interface pointer into element 0, while the setter takes such an
	 * address by value.
	 */
	public int /* long */GetASN1Objects(int[] aASN1Objects) {
		return XPCOM.VtblCall(11, getAddress(), aASN1Objects);
	}

	public int /* long */SetASN1Objects(int /* long */aASN1Objects) {
		return XPCOM.VtblCall(12, getAddress(), aASN1Objects);
	}

	public int /* long */GetIsValidContainer(int[] aIsValidContainer) {
		return XPCOM.VtblCall(13, getAddress(), aIsValidContainer);
	}

	/**
	 * Flags cross as ints in both directions, with zero meaning false.
	 */
	public int /* long */SetIsValidContainer(int aIsValidContainer) {
		return XPCOM.VtblCall(14, getAddress(), aIsValidContainer);
	}

	public int /* long */GetIsExpanded(int[] aIsExpanded) {
		return XPCOM.VtblCall(15, getAddress(), aIsExpanded);
	}

	public int /* long */SetIsExpanded(int aIsExpanded) {
		return XPCOM.VtblCall(16, getAddress(), aIsExpanded);
	}
}
