/*
 * Wraps a native URI classifier by address with two calls at slots 3 and 4. Each forwards its raw
 * int arguments to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURIClassifier extends nsISupports{

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IURICLASSIFIER_IID_STRING = "596620cc-76e3-4133-9d90-360e59a794cf"; //$NON-NLS-1$
	public static final nsID NS_IURICLASSIFIER_IID = new nsID(NS_IURICLASSIFIER_IID_STRING);
	
	public nsIURIClassifier(int address) {
		super(address);
	}

	/**
	 * The principal, context and callback go through as raw ints, and the answer is written to
	 * _retval[0].
	 */
	public int Classify(int aPrincipal, int aContext, int aCallback, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aPrincipal, aContext, aCallback, _retval);
	}

	// void classifyLocalWithTables(in nsIURI aURI,In ACString aTables, [optional] out ACString aTableResults); 
	public int ClassifyLocalWithTables(int aURI, int aTables, int aTableResults) {
		// All three arguments pass as raw ints, with no holder array.
		return XPCOM.VtblCall(4, getAddress(), aURI, aTables, aTableResults);
	}
	
}
