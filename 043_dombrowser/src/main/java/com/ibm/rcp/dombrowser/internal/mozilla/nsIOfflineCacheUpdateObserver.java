/*
 * Lets Java code call the two methods of a native offline cache update observer through its
 * virtual table, at the native address given to the constructor. Each call returns the native
 * status code. The STATE_ values are plain integer codes and are not used by the methods here.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIOfflineCacheUpdateObserver extends nsISupports {
	/**
	 * Equals the highest slot used in this class, 4 for ApplicationCacheAvailable.
	 */
	static final int LAST_METHOD_ID = 4;
	public static final String NS_IOFFLINECACHEUPDATEOBSERVER_IID_STRING = "47360d57-8ef4-4a5d-8865-1a27a739ad1a"; //$NON-NLS-1$
	public static final nsID NS_IOFFLINECACHEUPDATEOBSERVER_IID = new nsID(NS_IOFFLINECACHEUPDATEOBSERVER_IID_STRING);

	public static final int STATE_ERROR = 1;
	public static final int STATE_CHECKING = 2;
	public static final int STATE_NOUPDATE = 3;
	public static final int STATE_OBSOLETE = 4;
	public static final int STATE_DOWNLOADING = 5;
	public static final int STATE_ITEMSTARTED = 6;
	public static final int STATE_ITEMCOMPLETED = 7;
	public static final int STATE_ITEMPROGRESS = 8;
	public static final int STATE_FINISHED = 10;

public nsIOfflineCacheUpdateObserver(int /*long*/ address) {
	super(address);
}

public int /*long*/ UpdateStateChanged(int /*long*/ aUpdate, int /*long*/ state) {
	return XPCOM.VtblCall(3, getAddress(), aUpdate, state);
}

public int /*long*/ ApplicationCacheAvailable(int /*long*/ aApplicationCache) {
	return XPCOM.VtblCall(4, getAddress(), aApplicationCache);
}

}
