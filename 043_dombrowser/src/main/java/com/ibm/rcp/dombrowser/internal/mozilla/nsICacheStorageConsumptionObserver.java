/*
 * Sends a disk-consumption figure to the native observer's single method at slot 3 through
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheStorageConsumptionObserver extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_ICACHESTORAGECONSUMPTIONOBSERVER_IID_STRING = "7728ab5b-4c01-4483-a606-32bf5b8136cb"; //$NON-NLS-1$
	public static final nsID NS_ICACHESTORAGECONSUMPTIONOBSERVER_IID = new nsID(NS_ICACHESTORAGECONSUMPTIONOBSERVER_IID_STRING);

	public nsICacheStorageConsumptionObserver(int address) {
		super(address);
	}

	/**
	 * The long is passed to VtblCall as is, not narrowed to int.
	 */
	public int OnNetworkCacheDiskConsumption(long consumption) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), consumption);
	}

}
