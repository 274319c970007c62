/*
 * Wraps one native slot, 3, which is invoked through XPCOM.VtblCall with only the wrapped address
 * and no arguments. A LAST_METHOD_ID of 3 marks it as the only slot this class adds.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJSRAIIHelper extends nsISupports {

	static final int LAST_METHOD_ID = 3;
	public static final String NS_IJSRAIIHELPER_IID_STRING = "52e5a996-d0a9-4efc-a6fa-24489c532b19";//$NON-NLS-1$
	public static final nsID NS_IJSRAIIHELPER_IID = new nsID(NS_IJSRAIIHELPER_IID_STRING);
	
public nsIJSRAIIHelper(int /*long*/ address) {
	super(address);
}

public int /*long*/ Destruct() {
	return XPCOM.VtblCall(3, getAddress());
}
	
}
