/*
 * Wraps a native history result object, covering its sorting, notification suppression, observer
 * registration and access to its root node. Each method calls XPCOM.VtblCall on one of slots 3 to
 * 11 with the native pointer from getAddress() and returns the native status code. Outputs land in
 * arrays the caller supplies or at native addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryResult extends nsISupports
{
	static final int LAST_METHOD_ID = 11;
	public static final String NS_INAVHISTORYRESULT_IID_STRING = "c2229ce3-2159-4001-859c-7013c52f7619"; //$NON-NLS-1$
	public static final nsID NS_INAVHISTORYRESULT_IID = new nsID(NS_INAVHISTORYRESULT_IID_STRING);
	
	public nsINavHistoryResult(int /*long*/ address) {
		super(address);
	}

	/**
	 * Uses the same slots 3 and 4 and the same short mode type as the sorting getter and setter in
	 * nsINavHistoryQueryOptions.
	 */
	public int GetSortingMode(short[] aSortingMode) {
		return XPCOM.VtblCall(3, getAddress(), aSortingMode);
	}

	public int SetSortingMode(short aSortingMode) {
		return XPCOM.VtblCall(4, getAddress(), aSortingMode);
	}

	public int GetSortingAnnotation(int /*long*/ aSortingAnnotation) {
		return XPCOM.VtblCall(5, getAddress(), aSortingAnnotation);
	}

	public int SetSortingAnnotation(int /*long*/ aSortingAnnotation) {
		return XPCOM.VtblCall(6, getAddress(), aSortingAnnotation);
	}

	/**
	 * The flag is read into an int array and set as an int, like the other booleans in these
	 * wrappers.
	 */
	public int GetSuppressNotifications(int[] aSuppressNotifications) {
		return XPCOM.VtblCall(7, getAddress(), aSuppressNotifications);
	}

	public int SetSuppressNotifications(int /*long*/ aSuppressNotifications) {
		return XPCOM.VtblCall(8, getAddress(), aSuppressNotifications);
	}

	/**
	 * Passes the observer's native address together with ownsWeak as an int flag.
	 */
	public int AddObserver(int /*long*/ observer, int /*long*/ ownsWeak) {
		return XPCOM.VtblCall(9, getAddress(), observer, ownsWeak);
	}

	/**
	 * Identifies the observer only by its native address.
	 */
	public int RemoveObserver(int /*long*/ observer) {
		return XPCOM.VtblCall(10, getAddress(), observer);
	}

	/**
	 * On success, aRoot receives a native address for the root node.
	 */
	public int GetRoot(int /*long*/[] aRoot) {
		return XPCOM.VtblCall(11, getAddress(), aRoot);
	}
	
}
