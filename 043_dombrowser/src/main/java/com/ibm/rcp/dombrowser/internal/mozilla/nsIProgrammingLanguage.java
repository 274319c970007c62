/*
 * Wraps a native object held at an int address but declares no methods of its own, only the ID
 * constants and two language codes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProgrammingLanguage extends nsISupports {

	static final int LAST_METHOD_ID = 2;
	public static final String NS_IPROGRAMMINGLANGUAGE_IID_STRING = "02ad9f22-3c98-46f3-be4e-2f5c9299e29a"; //$NON-NLS-1$
	public static final nsID NS_IPROGRAMMINGLANGUAGE_IID =
		new nsID(NS_IPROGRAMMINGLANGUAGE_IID_STRING);

	public static final int UNKNOWN = 0;
	public static final int JAVASCRIPT = 2;

	public nsIProgrammingLanguage (int address) {
		super(address);
	}
}
