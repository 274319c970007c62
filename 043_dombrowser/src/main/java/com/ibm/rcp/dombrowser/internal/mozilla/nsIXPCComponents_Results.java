/*
 * Carries an interface ID for a native object without adding any calls, since LAST_METHOD_ID stays
 * at 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_Results extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_RESULTS_IID_STRING = "2fc229a0-5860-11d3-9899-006008962422"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_RESULTS_IID = new nsID(NS_IXPCCOMPONENTS_RESULTS_IID_STRING);
	
	public nsIXPCComponents_Results(int /*long*/ address) {
		super(address);
	}
}
