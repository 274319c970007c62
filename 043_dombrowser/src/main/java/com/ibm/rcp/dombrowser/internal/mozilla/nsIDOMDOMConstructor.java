/*
 * Wraps a native constructor object with a single ToString call on slot 3, which passes a result
 * handle and the wrapped address to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDOMConstructor extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMDOMCONSTRUCTOR_IID_STRING = "0ccbcf19-d1b4-489e-984c-cd8c43672bb9"; //$NON-NLS-1$
	public static final nsID NS_IDOMDOMCONSTRUCTOR_IID = new nsID(NS_IDOMDOMCONSTRUCTOR_IID_STRING);

	public nsIDOMDOMConstructor(int /*long*/ address) {
		super(address);
	}
	
	public int ToString(int /*long*/ retVal) {
		return XPCOM.VtblCall(3, getAddress(), retVal);
	}
}
