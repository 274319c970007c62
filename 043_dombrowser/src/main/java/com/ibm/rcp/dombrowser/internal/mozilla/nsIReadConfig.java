/*
 * Holds the address and interface ID of a native read-config object but declares no calls of its
 * own, so only the inherited nsISupports methods apply.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIReadConfig extends nsISupports {

	/**
	 * Set to 2, the last nsISupports slot, because this wrapper adds no vtable slots.
	 */
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IREADCONFIG_IID_STRING = "ba5bc4c6-1dd1-11b2-bb89-b844c6ec0339"; //$NON-NLS-1$
	public static final nsID NS_IREADCONFIG_IID = new nsID(NS_IREADCONFIG_IID_STRING);

	public nsIReadConfig(int address) {
		super(address);
	}
}
