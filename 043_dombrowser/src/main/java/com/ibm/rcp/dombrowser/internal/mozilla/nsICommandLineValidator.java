/*
 * Wraps a native XPCOM pointer with one method, Validate at vtable slot 3, which passes a
 * command-line pointer and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICommandLineValidator extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ICOMMANDLINEVALIDATOR_IID_STRING = "5ecaa593-7660-4a3a-957a-92d5770671c7"; //$NON-NLS-1$
	public static final nsID NS_ICOMMANDLINEVALIDATOR_IID = new nsID(NS_ICOMMANDLINEVALIDATOR_IID_STRING);

	public nsICommandLineValidator(int /*long*/ address) {
		super(address);
	}

	public int Validate(int /*long*/ aCmdLine) {
		return XPCOM.VtblCall(3, getAddress(), aCmdLine);
	}

}
