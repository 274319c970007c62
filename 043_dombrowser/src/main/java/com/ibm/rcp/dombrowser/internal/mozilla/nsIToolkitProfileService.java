/*
 * Wraps a native profile-service interface pointer; each of its fifteen methods forwards to
 * XPCOM.VtblCall at a fixed slot from 3 to 17 and returns the int that call yields. The start
 * options and the selected and default profiles come as getter/setter pairs, while the lookup and
 * creation calls take their inputs first and an int array last.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIToolkitProfileService extends nsISupports {
	static final int LAST_METHOD_ID = 17;
	public static final String NS_ITOOLKITPROFILESERVICE_IID_STRING = "b81c33a6-1ce8-4695-856b-02b7f15cc114"; //$NON-NLS-1$
	public static final nsID NS_ITOOLKITPROFILESERVICE_IID = new nsID(
			NS_ITOOLKITPROFILESERVICE_IID_STRING);

	public nsIToolkitProfileService(int address) {
		super(address);
	}

	public int GetStartWithLastProfile(int[] aStartWithLastProfile) {
		return XPCOM.VtblCall(3, getAddress(), aStartWithLastProfile);
	}

	public int SetStartWithLastProfile(int aStartWithLastProfile) {
		return XPCOM.VtblCall(4, getAddress(), aStartWithLastProfile);
	}

	public int GetStartOffline(int[] aStartOffline) {
		return XPCOM.VtblCall(5, getAddress(), aStartOffline);
	}

	public int SetStartOffline(int aStartOffline) {
		return XPCOM.VtblCall(6, getAddress(), aStartOffline);
	}

	public int GetProfiles(int[] aEnumerator) {
		return XPCOM.VtblCall(7, getAddress(), aEnumerator);
	}

	public int GetSelectedProfile(int[] aSelectedProfile) {
		return XPCOM.VtblCall(8, getAddress(), aSelectedProfile);
	}

	public int SetSelectedProfile(int aProfile) {
		return XPCOM.VtblCall(9, getAddress(), aProfile);
	}

	public int GetDefaultProfile(int[] aDefaultProfile) {
		return XPCOM.VtblCall(10, getAddress(), aDefaultProfile);
	}

	public int SetDefaultProfile(int aDefaultProfile) {
		return XPCOM.VtblCall(11, getAddress(), aDefaultProfile);
	}

	public int GetProfileByName(int aName, int[] aResult) {
		return XPCOM.VtblCall(12, getAddress(), aName, aResult);
	}

	/**
	 * Root and local directories go in that order before the result array; swapping them would
	 * hand each to the other's native parameter.
	 */
	public int LockProfilePath(int aRootDir, int aLocalDir, int[] aResult) {
		return XPCOM.VtblCall(13, getAddress(), aRootDir, aLocalDir, aResult);
	}

	public int CreateProfile(int aRootDir, int aName, int[] aResult) {
		return XPCOM.VtblCall(14, getAddress(), aRootDir, aName, aResult);
	}

	/**
	 * The longest call here: four ints, then the result array, all forwarded in declaration order
	 * to slot 15.
	 */
	public int CreateDefaultProfileForApp(int aAppName, int aVendorName,
			int aLocalDirectory, int aReturnDirectories, int[] aResult) {
		return XPCOM.VtblCall(15, getAddress(), aAppName, aVendorName,
				aLocalDirectory, aReturnDirectories, aResult);
	}

	public int GetProfileCount(int[] aResult) {
		return XPCOM.VtblCall(16, getAddress(), aResult);
	}

	public int Flush() {
		return XPCOM.VtblCall(17, getAddress());
	}

}
