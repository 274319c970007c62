/*
 * Wraps a native RDF literal node with two value accessors at slots 4 and 5, after EqualsNode at
 * slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFLiteral extends nsIRDFNode{
	
	public static final String NS_IRDFLITERAL_IID_STRING ="E0C493D2-9542-11d2-8EB8-00805F29F370"; //$NON-NLS-1$
	public static final nsID NS_IRDFLITERAL_IID = new nsID(NS_IRDFLITERAL_IID_STRING);
	
	static final int LAST_METHOD_ID = 5;
	
	public nsIRDFLiteral(int address) {
		super(address);
	}
	
	public int GetValue(int /*long*/ value[]) {
		return XPCOM.VtblCall(4, getAddress(), value);
	}
	
	/**
	 * This has the same out-array shape as GetValue but its own slot; swapping the two slot
	 * numbers would call the other native method.
	 */
	public int GetValueConst(int /*long*/ value[]) {
		return XPCOM.VtblCall(5, getAddress(), value);
	}
}
