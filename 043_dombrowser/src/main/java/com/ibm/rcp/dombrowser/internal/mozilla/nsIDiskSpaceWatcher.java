/*
 * Queries a native disk-space watcher: slot 3 reports whether the disk is full through an int
 * array, and slot 4 reports free space through a long array, which keeps sizes 64-bit.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDiskSpaceWatcher extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDISKSPACEWATCHER_IID_STRING = "3aceba74-2ed5-4e99-8fe4-06e90e2b8ef0";
	public static final nsID NS_IDISKSPACEWATCHER_IID = new nsID(NS_IDISKSPACEWATCHER_IID_STRING);

	public nsIDiskSpaceWatcher(int address) {
		super(address);
	}

	public int GetIsDiskFull(int[] aReturn) {
		return XPCOM.VtblCall(3, getAddress(), aReturn);
	}

	public int GetFreeSpace(long[] freeSpace) {
		return XPCOM.VtblCall(4, getAddress(), freeSpace);
	}
}
