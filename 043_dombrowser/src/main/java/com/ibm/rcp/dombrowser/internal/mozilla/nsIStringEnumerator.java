/*
 * Wraps a native string enumerator. HasMore at slot 3 fills an int array, GetNext at slot 4 takes
 * a plain int passed unchanged, and both return the call status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStringEnumerator extends nsISupports{
	public static final String NS_ISTRINGENUMERATOR_IID_STRING = "50d3ef6c-9380-4f06-9fb2-95488f7d141c"; //$NON-NLS-1$
	public static final nsID NS_ISTRINGENUMERATOR_IID = new nsID(NS_ISTRINGENUMERATOR_IID_STRING);
	static final int LAST_METHOD_ID = 4;	
	
	public nsIStringEnumerator(int aAdress) {
		super(aAdress);
	}

	public int HasMore(int[] hasMore){
		return XPCOM.VtblCall(3, getAddress(), hasMore);		
	}
	
	public int GetNext(int aResult){
		return XPCOM.VtblCall(4, getAddress(), aResult);
	}
}
