/*
 * Base wrapper for the RDF node classes. It adds EqualsNode at slot 3, which nsIRDFResource,
 * nsIRDFBlob, nsIRDFDate, nsIRDFInt and nsIRDFLiteral inherit.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFNode extends nsISupports{

	public static final String NS_IRDFNODE_IID_STRING ="0F78DA50-8321-11d2-8EAC-00805F29F370"; //$NON-NLS-1$
	public static final nsID NS_IRDFNODE_IID = new nsID(NS_IRDFNODE_IID_STRING);
	
	/**
	 * nsIRDFResource builds its slot numbers on this value, for example 3 + 1 = 4 for GetValue.
	 */
	static final int LAST_METHOD_ID = 3;
	
	public nsIRDFNode(int address) {
		super(address);
	}
	
	public int EqualsNode(int /*long*/ node, int /*long*/[] result) {
		return XPCOM.VtblCall(3, getAddress(), node, result);
	}
}
