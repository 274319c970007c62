/*
 * Wraps a native RDF integer node; GetValue at slot 4 follows the inherited EqualsNode at slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFInt extends nsIRDFNode {
	
	public static final String NS_IRDFINT_IID_STRING ="E13A24E3-C77A-11d2-80BE-006097B76B8E"; //$NON-NLS-1$
	public static final nsID NS_IRDFINT_IID = new nsID(NS_IRDFINT_IID_STRING);
	
	static final int LAST_METHOD_ID = 4;
	
	public nsIRDFInt(int address) {
		super(address);
	}
	
	/**
	 * The value is returned through the int array, and the return value is only the status.
	 */
	public int GetValue(int[] value) {
		return XPCOM.VtblCall(4, getAddress(), value);
	}
}
