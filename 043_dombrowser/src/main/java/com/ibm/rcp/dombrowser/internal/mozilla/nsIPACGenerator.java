/*
 * Calls the one Generate method of a native object through vtable slot 3, passing aPACString as an
 * address and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPACGenerator extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPACGENERATOR_IID_STRING = "4b3eeeea-1108-4aa0-8f26-e3ebdeb0454c"; //$NON-NLS-1$
	public static final nsID NS_IPACGENERATOR_IID = new nsID(NS_IPACGENERATOR_IID_STRING);

public nsIPACGenerator(int /*long*/ address) {
	super(address);
}

public int /*long*/ Generate(int /*long*/ aPACString) {
	return XPCOM.VtblCall(3, getAddress(), aPACString);
}

}
