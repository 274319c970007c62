/*
 * Wraps a native object with one call, GetRelatedElement, at slot 3, which is also LAST_METHOD_ID;
 * the index and the int[] argument are passed through as given.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULRelatedElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_IDOMXULRELATEDELEMENT_IID_STRING = "9fbac05a-fb27-470d-8e5f-028b2dc54ad0"; //$NON-NLS-1$
	
	public static final nsID NS_IDOMXULRELATEDELEMENT_IID = new nsID(NS_IDOMXULRELATEDELEMENT_IID_STRING);
	
	public nsIDOMXULRelatedElement(int /*long*/ address) {
		super(address);
	}	
	
	public int GetRelatedElement(int index, int[] arg1) {
		return XPCOM.VtblCall(3, getAddress(), index, arg1);
	}
	
}
