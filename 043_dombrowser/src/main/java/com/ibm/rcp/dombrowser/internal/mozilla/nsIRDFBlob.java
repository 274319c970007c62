/*
 * Wraps a native RDF blob node. Slot 3 is taken by EqualsNode from nsIRDFNode, so the blob's own
 * accessors start at slot 4 and LAST_METHOD_ID is 5.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFBlob extends nsIRDFNode {

	public static final String NS_IRDFBLOB_IID_STRING ="237f85a2-1dd2-11b2-94af-8122582fc45e";
	public static final nsID NS_IRDFBLOB_IID =
		new nsID(NS_IRDFBLOB_IID_STRING);
	
	static final int LAST_METHOD_ID = 5;
	
	public nsIRDFBlob(int address) {
		super(address);
	}
	
	public int GetValue(int /*long*/ value[]) {
		return XPCOM.VtblCall(4, getAddress(), value);
	}
	
	public int GetLength(int /*long*/ length[]) {
		return XPCOM.VtblCall(5, getAddress(), length);
	}		
}
