/*
 * Java wrapper for a native media-plugin service interface. Every method passes three things
 * straight to XPCOM.VtblCall: a fixed vtable slot from 3 through 11, the address held by the
 * superclass, and its own arguments. The class declares no instance fields; the address given to
 * the constructor is handed to the superclass, so callers must pass ints and out arrays in the
 * shape each slot expects.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIGeckoMediaPluginService extends nsISupports {

	/** b5492915-2f0e-4973-9f91-a6fe61ac4749 */
	public static final String MOZIGECKOMEDIAPLUGINSERVICE_IID_STRING = "b5492915-2f0e-4973-9f91-a6fe61ac4749"; //$NON-NLS-1$
	public static final nsID MOZIGECKOMEDIAPLUGINSERVICE_IID = new nsID(MOZIGECKOMEDIAPLUGINSERVICE_IID_STRING);

	/**
	 * Equals the last slot, used by UpdateTrialCreateState; a method added below would take slot
	 * 12.
	 */
	static final int LAST_METHOD_ID = 11;

	public mozIGeckoMediaPluginService(final int address) {
		super(address);
	}

	public int GetThread(final int[] aThread) {
		return XPCOM.VtblCall(3, getAddress(), aThread);
	}

	public int HasPluginForAPI(final int aAPI, final int aNodeId, final int[] aHasPlugin) {
		return XPCOM.VtblCall(4, getAddress(), aAPI, aNodeId, aHasPlugin);
	}

	/**
	 * Unlike HasPluginForAPI, the out array here sits between plain ints, so the argument order
	 * must match the native signature exactly.
	 */
	public int GetPluginVersionForAPI(final int aAPI, final int aTags, final int[] aHasPlugin, final int aDefaultVersion) {
		return XPCOM.VtblCall(5, getAddress(), aAPI, aTags, aHasPlugin, aDefaultVersion);
	}

	public int GetGMPVideoDecoder(final int aNodeId, final int aTags, final int aDecoder) {
		return XPCOM.VtblCall(6, getAddress(), aNodeId, aTags, aDecoder);
	}

	public int GetGMPVideoEncoder(final int aNodeId, final int aTags, final int aEncoder) {
		return XPCOM.VtblCall(7, getAddress(), aNodeId, aTags, aEncoder);
	}

	public int GetGMPAudioDecoder(final int aNodeId, final int aTags, final int aDecoder) {
		return XPCOM.VtblCall(8, getAddress(), aNodeId, aTags, aDecoder);
	}

	public int GetGMPDecryptor(final int aNodeId, final int aTags, final int aDecryptor) {
		return XPCOM.VtblCall(9, getAddress(), aNodeId, aTags, aDecryptor);
	}

	/**
	 * _retval is a plain int here, not an array, so the caller passes an int value rather than an
	 * out array for the result.
	 */
	public int GetNodeId(final int aOrigin, final int aTopLevelOrigin, final int aGMPName, final int aStorageId, final int _retval) {
		return XPCOM.VtblCall(10, getAddress(), aOrigin, aTopLevelOrigin, aGMPName, aStorageId, _retval);
	}

	public int UpdateTrialCreateState(final int aOs, final int aAllow) {
		return XPCOM.VtblCall(11, getAddress(), aOs, aAllow);
	}
}
