package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPluginHost extends nsISupports {
	static final int LAST_METHOD_ID = 13;
	public static final String NS_IPLUGINHOST_IID_STRING = "f938f5ba-7093-42cd-a559-af8039d99204";
	public static final nsID NS_IPLUGINHOST_IID = new nsID(NS_IPLUGINHOST_IID_STRING);

	/**
	 * FLAG_CLEAR_* go into ClearSiteData's aFlags. The EXCLUDE_* values reuse the same numbers
	 * (EXCLUDE_DISABLED == FLAG_CLEAR_CACHE == 1), so only the name tells them apart.
	 * FLAG_CLEAR_ALL is 0 and cannot be detected with a bitwise AND.
	 */
	public static final int FLAG_CLEAR_ALL = 0x0, FLAG_CLEAR_CACHE = 0x01, EXCLUDE_NONE = 0, EXCLUDE_DISABLED = 0x01,
			EXCLUDE_FAKE = 0x02;

	public nsIPluginHost(int /*long*/ address) {
		super(address);
	}

	/* void reloadPlugins (); */
	public int ReloadPlugins() {
		return XPCOM.VtblCall(3, getAddress());
	}

	/* void getPluginTags ([optional] out unsigned long aCount, [retval, array, size_is (aCount)] out nsIPluginTag aResults); */
	public int GetPluginTags(int[] aCount, int /*long*/[] aResults) {
		// aCount[0] receives the number of tags. aResults[0] receives the address of a native
		// array holding that many nsIPluginTag pointers.
		return XPCOM.VtblCall(4, getAddress(), aCount, aResults);
	}

	/* void clearSiteData (in nsIPluginTag aPlugin, in AUTF8String aSite, in unsigned long long aFlags, in long long aMaxAge, in long asyncExclusionList); */
	public int ClearSiteData(int /*long*/ aPlugin, int /*long*/ aSite, long aFlags, long aMaxAge,
			int asyncExclusionList) {
		// aFlags and aMaxAge are 64-bit and passed as Java longs. asyncExclusionList is passed as
		// a plain int.
		return XPCOM.VtblCall(5, getAddress(), aPlugin, aSite, aFlags, aMaxAge, asyncExclusionList);
	}

	/* boolean siteHasData (in nsIPluginTag aPlugin, in AUTF8String aSite); */
	public int SiteHasData(int /*long*/ aPlugin, int /*long*/ aSite, int[] siteHasData) {
		return XPCOM.VtblCall(6, getAddress(), aPlugin, aSite, siteHasData);
	}

	/* [noscript] ACString getPermissionStringForType (in ACString aMimeType, in uint32_t aThirdPartyFlags); */
	public int GetPermissionStringForType(int /*long*/ aMimeType, int /*long*/ aThirdPartyFlags, int /*long*/ _retval) {
		return XPCOM.VtblCall(7, getAddress(), aMimeType, aThirdPartyFlags, _retval);
	}

	/* nsIPluginTag getPluginTagForType (in ACString aMimeType, in uint32_t aThirdPartyFlags); */
	public int GetPluginTagForType(int /*long*/ aMimeType, int /*long*/ aThirdPartyFlags, int /*long*/[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aMimeType, aThirdPartyFlags, _retval);
	}

	/* unsigned long getStateForType (in ACString aMimeType, in uint32_t aThirdPartyFlags); */
	public int GetStateForType(int /*long*/ aMimeType, int /*long*/ aThirdPartyFlags, int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), aMimeType, aThirdPartyFlags, _retval);
	}

	/* unsigned long getBlocklistStateForType (in ACString aMimeType, in uint32_t aThirdPartyFlags); */
	public int GetBlocklistStateForType(int /*long*/ aMimeType, int /*long*/ aThirdPartyFlags, int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), aMimeType, aThirdPartyFlags, _retval);
	}

	/**
	 * RegisterFakePlugin and GetFakePlugin both return an interface pointer in _retval[0], which
	 * the caller must Release.
	 */
	public int RegisterFakePlugin(int /*long*/ aMimeType, int /*long*/[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aMimeType, _retval);
	}

	public int GetFakePlugin(int /*long*/ aMimeType, int /*long*/[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), aMimeType, _retval);
	}

	/* void unregisterFakePlugin (in ACString aHandlerURI); */
	public int UnregisterFakePlugin(int /*long*/ aHandlerURI) {
		// The argument is the address of a native string, not a Java string.
		return XPCOM.VtblCall(13, getAddress(), aHandlerURI);
	}
}
