/*
 * Extends the provider wrapper by one slot counted from
 * nsIDirectoryServiceProvider.LAST_METHOD_ID, so its reserved range ends two slots past
 * nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Gives the list of files for a directory list key.
 */
public class nsIDirectoryServiceProvider2 extends nsIDirectoryServiceProvider {

	public static final String NS_IDIRECTORYSERVICEPROVIDER2_IID_STRING = "2f977d4b-5485-11d4-87e2-0010a4e75ef2";
	public static final nsID NS_IDIRECTORYSERVICEPROVIDER2_IID = new nsID(NS_IDIRECTORYSERVICEPROVIDER2_IID_STRING);

	static final int LAST_METHOD_ID = nsIDirectoryServiceProvider.LAST_METHOD_ID + 1;

	public nsIDirectoryServiceProvider2(long address) {
		super(address);
	}
}
