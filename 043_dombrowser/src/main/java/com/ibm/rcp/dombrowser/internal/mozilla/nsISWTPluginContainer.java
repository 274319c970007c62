package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Puts SWT controls into a page: creates one and answers the features it requires.
 */
public class nsISWTPluginContainer extends nsISupports {

	public static final String NS_ISWTPLUGINCONTAINER_IID_STRING = "00000000-0000-0000-0000-000000000013";
	public static final nsID NS_ISWTPLUGINCONTAINER_IID = new nsID(NS_ISWTPLUGINCONTAINER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsISWTPluginContainer(long address) {
		super(address);
	}
}
