/*
 * Wraps a native application-update service by address and turns every method into an
 * XPCOM.VtblCall with a fixed vtable slot, from 3 to 16 in declaration order after the three
 * nsISupports slots. Methods without an array argument pass only the address and the pointers
 * given. The Get methods hand back values through their array argument, and each call returns the
 * native int status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIApplicationUpdateService extends nsISupports {

	/** @method flags=dual */
	public nsIApplicationUpdateService(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int CheckForBackgroundUpdates() {
		return XPCOM.VtblCall(3, getAddress());
	}

	/** @method flags=dual */
	public int GetBackgroundChecker(int /*long*/ [] aBackgroundChecker) {
		return XPCOM.VtblCall(4, getAddress(), aBackgroundChecker);
	}

	/** @method flags=dual */
	public int SelectUpdate(int /*long*/ updates, int updateCount, int /*long*/ [] selectedUpdate) {
		// updates is passed as a pointer together with updateCount as a plain int, and the
		// selection comes back through the selectedUpdate array.
		return XPCOM.VtblCall(5, getAddress(), updates, updateCount, selectedUpdate);
	}

	/** @method flags=dual */
	public int AddDownloadListener(int /*long*/ listener) {
		return XPCOM.VtblCall(6, getAddress(), listener);
	}

	/** @method flags=dual */
	public int RemoveDownloadListener(int /*long*/ listener) {
		return XPCOM.VtblCall(7, getAddress(), listener);
	}

	/** @method flags=dual */
	public int DownloadUpdate(int /*long*/ update, int /*long*/ background, int /*long*/ callback) {
		return XPCOM.VtblCall(8, getAddress(), update, background, callback);
	}

	/** @method flags=dual */
	public int ApplyOsUpdate(int /*long*/ update) {
		return XPCOM.VtblCall(9, getAddress(), update);
	}

	/** @method flags=dual */
	public int GetUpdatesDirectory(int /*long*/ [] aUpdatesDirectory) {
		return XPCOM.VtblCall(10, getAddress(), aUpdatesDirectory);
	}

	/** @method flags=dual */
	public int PauseDownload() {
		return XPCOM.VtblCall(11, getAddress());
	}

	/** @method flags=dual */
	public int GetIsDownloading(int /*long*/ [] aIsDownloading) {
		return XPCOM.VtblCall(12, getAddress(), aIsDownloading);
	}

	/** @method flags=dual */
	public int GetCanCheckForUpdates(int /*long*/ [] aCanCheckForUpdates) {
		return XPCOM.VtblCall(13, getAddress(), aCanCheckForUpdates);
	}

	/** @method flags=dual */
	public int GetCanApplyUpdates(int /*long*/ [] aCanApplyUpdates) {
		return XPCOM.VtblCall(14, getAddress(), aCanApplyUpdates);
	}

	/** @method flags=dual */
	public int GetIsOtherInstanceHandlingUpdates(int /*long*/ [] aIsOtherInstanceHandlingUpdates) {
		return XPCOM.VtblCall(15, getAddress(), aIsOtherInstanceHandlingUpdates);
	}

	/** @method flags=dual */
	public int GetCanStageUpdates(int /*long*/ [] aCanStageUpdates) {
		return XPCOM.VtblCall(16, getAddress(), aCanStageUpdates);
	}

	/**
	 * Highest slot used, so a subclass would start at 17.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String NS_IAPPLICATIONUPDATESERVICE_IID_STRING = "9f9b51f5-340e-47ce-85ae-9eb077c6cd39";
	/**
	 * Built once at class load from the IID string above.
	 */
	public static final nsID NS_IAPPLICATIONUPDATESERVICE_IID = new nsID(NS_IAPPLICATIONUPDATESERVICE_IID_STRING);

}
