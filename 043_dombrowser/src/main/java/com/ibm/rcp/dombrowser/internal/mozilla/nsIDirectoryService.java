/*
 * Holds the address of a native directory service and wraps no calls, yet reserves three slots
 * past nsISupports so that subclasses count on from there.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The directory service: initialisation and its providers.
 */
public class nsIDirectoryService extends nsISupports {

	public static final String NS_IDIRECTORYSERVICE_IID_STRING = "57a66a60-d43a-11d3-8cc2-00609792278c";
	public static final nsID NS_IDIRECTORYSERVICE_IID = new nsID(NS_IDIRECTORYSERVICE_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;

	public nsIDirectoryService(long address) {
		super(address);
	}
}
