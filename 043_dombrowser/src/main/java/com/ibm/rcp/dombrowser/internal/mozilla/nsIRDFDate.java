/*
 * Wraps a native RDF date node whose only method of its own, GetValue at slot 4, follows the
 * inherited EqualsNode at slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFDate extends nsIRDFNode {
	
	public static final String NS_IRDFDATE_IID_STRING ="E13A24E1-C77A-11d2-80BE-006097B76B8E"; //$NON-NLS-1$
	public static final nsID NS_IRDFDATE_IID = new nsID(NS_IRDFDATE_IID_STRING);
	
	static final int LAST_METHOD_ID = 4;
	
	public nsIRDFDate(int address) {
		super(address);
	}
	
	/**
	 * The out array holds Java longs, unlike the int arrays used by the other node getters.
	 */
	public int GetValue(long[] value) {
		return XPCOM.VtblCall(4, getAddress(), value);
	}
}
