package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * An XPCOM service that can load and run scripts in the global scope of a frame.
 */

public class nsIFrameScriptLoader extends nsISupports {
	
	/**
	 * Three methods use slots nsISupports.LAST_METHOD_ID + 1 through + 3 in declaration order;
	 * LAST_METHOD_ID must match the last.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 3;
	
	public static final String NS_IFRAMESCRIPTLOADER_IID_STRING = "bf61446b-ba24-4b1d-88c7-4f94724b9ce1"; //$NON-NLS-1$
	public static final nsID NS_IFRAMESCRIPTLOADER_IID = new nsID(NS_IFRAMESCRIPTLOADER_IID_STRING);
	
	public nsIFrameScriptLoader(int address) {
		super(address);
	}
	
	/**
	 * Loads a frame script.
	 * 
	 * @param aURL
	 *            A URL that points to a JavaScript file to load.
	 * @param aAllowDelayedLoad
	 *            True if this is to register for a future process that hasn't
	 *            started yet. Delayed loading is only possible for global
	 *            frame loaders.
	 * @param aRunInGlobalScope
	 *            If this is true, the script will be reused in the same global
	 *            scope if it is already used in some other frame script. If
	 *            this is false, the script is running in its own global scope.
	 */
	public int LoadFrameScript(int aURL, int aAllowDelayedLoad, int aRunInGlobalScope) {
		// aURL is an int, not a Java String, so callers pass a native value. The two boolean
		// options travel as int, 0 for false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aURL, aAllowDelayedLoad, aRunInGlobalScope);
	}
	
	/**
	 * Unregisters a frame script from being loaded in future frames.
	 */
	public int RemoveDelayedFrameScript(int aURL) {
		// aURL must be the same kind of native value that was given to LoadFrameScript.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aURL);
	}
	
	/**
	 * Returns all frame scripts that apply to future frames.
	 *
	 * Returns an array of URLs, which may be empty.
	 */
	public int GetDelayedFrameScripts(int[] retval) {
		// retval is an array so the result can come back from the native call; an empty list is
		// still a successful result.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), retval);
	}
}
