/*
 * Wraps a native interface pointer and exposes six of its methods to Java. Each method forwards to
 * XPCOM.VtblCall with its fixed slot number, the wrapped address from getAddress, and the caller's
 * arguments, then returns the int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIGeckoMediaPluginChromeService extends nsISupports {

	/* 32d35d21-181f-4630-8caa-a431e2ebad72 */
	public static final String MOZIGECKOMEDIAPLUGINCHROMESERVICE_IID_STRING =
		"32d35d21-181f-4630-8caa-a431e2ebad72"; //$NON-NLS-1$
	public static final nsID MOZIGECKOMEDIAPLUGINCHROMESERVICE_IID =
		new nsID(MOZIGECKOMEDIAPLUGINCHROMESERVICE_IID_STRING);

	/**
	 * Highest slot used here, matching GetStorageDir's index 8.
	 */
	static final int LAST_METHOD_ID = 8;

	public mozIGeckoMediaPluginChromeService(final int address) {
		super(address);
	}

	public int AddPluginDirectory(final int aDirectory) {
		return XPCOM.VtblCall(3, getAddress(), aDirectory);
	}

	public int RemovePluginDirectory(final int aDirectory) {
		return XPCOM.VtblCall(4, getAddress(), aDirectory);
	}

	public int RemoveAndDeletePluginDirectory(final int aDirectory, final int aDeleteImmediately) {
		return XPCOM.VtblCall(5, getAddress(), aDirectory, aDeleteImmediately);
	}

	public int ForgetThisSite(final int aSite) {
		return XPCOM.VtblCall(6, getAddress(), aSite);
	}

	/**
	 * The answer comes back through the _retval array, not through the int return value.
	 */
	public int IsPersistentStorageAllowed(final int aSite, final int[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), aSite, _retval);
	}

	public int GetStorageDir(final int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), _retval);
	}
}
