package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBlocklistService
 */
public class nsIBlocklistService extends nsISupports {
	/**
	 * Native: NS_IBLOCKLISTSERVICE_IID_STRING
	 */
	public static final String NS_IBLOCKLISTSERVICE_IID_STRING = "a6dcc76e-9f62-4cc1-a470-b483a1a6f096"; //$NON-NLS-1$
	/**
	 * Native: NS_IBLOCKLISTSERVICE_IID
	 */
	public static final nsID NS_IBLOCKLISTSERVICE_IID = new nsID(NS_IBLOCKLISTSERVICE_IID_STRING);
	/**
	 * Native: STATE_NOT_BLOCKED
	 * <br> Method Constant
	 */
	public static final int STATE_NOT_BLOCKED = 0;
	/**
	 * Native: STATE_SOFTBLOCKED
	 * <br> Method Constant
	 */
	public static final int STATE_SOFTBLOCKED = 1;
	/**
	 * Native: STATE_BLOCKED
	 * <br> Method Constant
	 */
	public static final int STATE_BLOCKED = 2;
	/**
	 * Native: STATE_OUTDATED
	 * <br> Method Constant
	 */
	public static final int STATE_OUTDATED = 3;
	/**
	 * Native: STATE_VULNERABLE_UPDATE_AVAILABLE
	 * <br> Method Constant
	 */
	public static final int STATE_VULNERABLE_UPDATE_AVAILABLE = 4;
	/**
	 * Native: STATE_VULNERABLE_NO_UPDATE
	 * <br> Method Constant
	 */
	public static final int STATE_VULNERABLE_NO_UPDATE = 5;
	/**
	 * Highest vtable slot called here. The six query methods fill slots 3 to 8.
	 */
	static final int LAST_METHOD_ID = 8;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBlocklistService(int address) {
		super(address);
	}

	/**
	 * Native: IsAddonBlocklisted
	 * <br> Method id: 3
	 *
	 * @param  id  (nsAString_internal)
	 * @param  version  (nsAString_internal)
	 * @param  appVersion  (nsAString_internal)
	 * @param  _retval [out] (PRBool)
	 * @return  (nsresult)
	 */
	public int IsAddonBlocklisted(int id, int version, int appVersion, int[] _retval) {
		// id, version and appVersion are addresses of native string objects, not Java Strings. The
		// yes-or-no answer is written to _retval[0].
		return XPCOM.VtblCall(3, getAddress(), id, version, appVersion, _retval);
	}

	/**
	 * Native: GetAddonBlocklistState
	 * <br> Method id: 4
	 *
	 * @param  id  (nsAString_internal)
	 * @param  version  (nsAString_internal)
	 * @param  appVersion  (nsAString_internal)
	 * @param  _retval [out] (uint32_t)
	 * @return  (nsresult)
	 */
	public int GetAddonBlocklistState(int id, int version, int appVersion, int[] _retval) {
		// _retval[0] receives a state number to compare against the STATE_ constants above, which
		// span 0 for STATE_NOT_BLOCKED to 5 for STATE_VULNERABLE_NO_UPDATE.
		return XPCOM.VtblCall(4, getAddress(), id, version, appVersion, _retval);
	}

	/**
	 * Native: GetPluginBlocklistState
	 * <br> Method id: 5
	 *
	 * @param  plugin  (nsIPluginTag *)
	 * @param  appVersion  (nsAString_internal)
	 * @param  toolkitVersion  (nsAString_internal)
	 * @param  _retval [out] (uint32_t)
	 * @return  (nsresult)
	 */
	public int GetPluginBlocklistState(int plugin, int appVersion, int toolkitVersion, int[] _retval) {
		// plugin is a raw nsIPluginTag pointer. The two version strings share one type, so
		// swapping them is not caught.
		return XPCOM.VtblCall(5, getAddress(), plugin, appVersion, toolkitVersion, _retval);
	}

	/**
	 * Native: GetAddonBlocklistURL
	 * <br> Method id: 6
	 *
	 * @param  id  (nsAString_internal)
	 * @param  version  (nsAString_internal)
	 * @param  appVersion  (nsAString_internal)
	 * @param  _retval [out] (nsAString_internal)
	 * @return  (void)
	 */
	public int GetAddonBlocklistURL(int id, int version, int appVersion, int _retval) {
		// Here _retval is a single address of a native string that receives the URL, not an array
		// like in the state queries.
		return XPCOM.VtblCall(6, getAddress(), id, version, appVersion, _retval);
	}

	/**
	 * Native: GetPluginBlocklistURL
	 * <br> Method id: 7
	 *
	 * @param  plugin  (nsIPluginTag *)
	 * @param  _retval [out] (nsAString_internal)
	 * @return  (void)
	 */
	public int GetPluginBlocklistURL(int plugin, int _retval) {
		return XPCOM.VtblCall(7, getAddress(), plugin, _retval);
	}

	/**
	 * Native: GetPluginInfoURL
	 * <br> Method id: 8
	 *
	 * @param  plugin  (nsIPluginTag *)
	 * @param  _retval [out] (nsAString_internal)
	 * @return  (void)
	 */
	public int GetPluginInfoURL(int plugin, int _retval) {
		return XPCOM.VtblCall(8, getAddress(), plugin, _retval);
	}
}
