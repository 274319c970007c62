/*
 * Declares just an interface ID and a constructor. With LAST_METHOD_ID at 2, the only calls
 * available are those inherited from nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_ClassesByID extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_CLASSESBYID_IID_STRING = "336a9590-4d19-11d3-9893-006008962422"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_CLASSESBYID_IID = new nsID(NS_IXPCCOMPONENTS_CLASSESBYID_IID_STRING);
	
	public nsIXPCComponents_ClassesByID(int /*long*/ address) {
		super(address);
	}
}
