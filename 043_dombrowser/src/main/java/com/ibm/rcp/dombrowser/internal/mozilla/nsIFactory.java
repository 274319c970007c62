/*
 * Holds the address of a native factory and reserves two slots past nsISupports, without wrapping
 * either call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Makes instances of a class: CreateInstance and LockFactory.
 */
public class nsIFactory extends nsISupports {

	public static final String NS_IFACTORY_IID_STRING = "00000001-0000-0000-c000-000000000046";
	public static final nsID NS_IFACTORY_IID = new nsID(NS_IFACTORY_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsIFactory(long address) {
		super(address);
	}
}
