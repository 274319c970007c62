/*
 * Holds the address of a native directory provider with no wrapped calls. Its one reserved slot
 * past nsISupports is the base that nsIDirectoryServiceProvider2 counts from.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Gives the file for a directory key.
 */
public class nsIDirectoryServiceProvider extends nsISupports {

	public static final String NS_IDIRECTORYSERVICEPROVIDER_IID_STRING = "bbf8cab0-d43a-11d3-8cc2-00609792278c";
	public static final nsID NS_IDIRECTORYSERVICEPROVIDER_IID = new nsID(NS_IDIRECTORYSERVICEPROVIDER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsIDirectoryServiceProvider(long address) {
		super(address);
	}
}
