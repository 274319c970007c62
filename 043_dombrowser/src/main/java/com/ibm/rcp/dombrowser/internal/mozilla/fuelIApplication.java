/*
 * Extends the extIApplication wrapper with three calls on vtable slots 13 to 15 that fetch
 * bookmarks, the window list and the active window into one-element out arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class fuelIApplication extends extIApplication {
	/**
	 * Equals the highest slot used in this class, 15.
	 */
	static final int LAST_METHOD_ID = 15;

	public final static String FUELIAPPLICATION_IID_STRING = "fe74cf80-aa2d-11db-abbd-0800200c9a66"; //$NON-NLS-1$
	public final static nsID FUELIAPPLICATION_IID = new nsID(FUELIAPPLICATION_IID_STRING);

	public fuelIApplication(int /*long*/ address) {
		super(address);
	}

    public int GetBookmarks(int[] bookmarks) {
    	return XPCOM.VtblCall(13, getAddress(), bookmarks);
    }

    public int GetWindows(int[] windows) {
    	return XPCOM.VtblCall(14, getAddress(), windows);
    }

    public int GetActiveWindow(int[] window) {
    	return XPCOM.VtblCall(15, getAddress(), window);
    }
	
}
