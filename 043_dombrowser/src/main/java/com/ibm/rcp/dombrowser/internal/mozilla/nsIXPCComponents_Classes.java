/*
 * Carries only an interface ID for a native object. Its LAST_METHOD_ID of 2 means it adds no slots
 * beyond the three inherited from nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents_Classes extends nsISupports {
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IXPCCOMPONENTS_CLASSES_IID_STRING = "978ff520-d26c-11d2-9842-006008962422"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_CLASSES_IID = new nsID(NS_IXPCCOMPONENTS_CLASSES_IID_STRING);
	
	public nsIXPCComponents_Classes(int /*long*/ address) {
		super(address);
	}
}
