package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIApplicationCache extends nsISupports {

	/** @method flags=dual */
	public nsIApplicationCache(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int InitAsHandle(int /*long*/ aGroupID, int /*long*/ aClientID) {
		return XPCOM.VtblCall(3, getAddress(), aGroupID, aClientID);
	}

	/** @method flags=dual */
	public int GetManifestURI(int /*long*/ [] aManifestURI) {
		return XPCOM.VtblCall(4, getAddress(), aManifestURI);
	}

	/** @method flags=dual */
	public int GetGroupID(int /*long*/ aGroupID) {
		return XPCOM.VtblCall(5, getAddress(), aGroupID);
	}

	/** @method flags=dual */
	public int GetClientID(int /*long*/ aClientID) {
		return XPCOM.VtblCall(6, getAddress(), aClientID);
	}

	/** @method flags=dual */
	public int GetActive(int /*long*/ [] aActive) {
		return XPCOM.VtblCall(7, getAddress(), aActive);
	}

	/** @method flags=dual */
	public int GetUsage(int /*long*/ [] aUsage) {
		return XPCOM.VtblCall(8, getAddress(), aUsage);
	}

	/** @method flags=dual */
	public int Activate() {
		return XPCOM.VtblCall(9, getAddress());
	}

	/** @method flags=dual */
	public int Discard() {
		return XPCOM.VtblCall(10, getAddress());
	}

	/** @method flags=dual */
	public int MarkEntry(int /*long*/ aKey, int aType) {
		// aType is a mask of the ITEM_ constants below; for example, ITEM_EXPLICIT | ITEM_FALLBACK
		// gives 0x02 | 0x20 = 0x22.
		return XPCOM.VtblCall(11, getAddress(), aKey, aType);
	}

	/** @method flags=dual */
	public int UnmarkEntry(int /*long*/ aKey, int aType) {
		return XPCOM.VtblCall(12, getAddress(), aKey, aType);
	}

	/** @method flags=dual */
	public int GetTypes(int /*long*/ aKey, int /*long*/ [] aType) {
		return XPCOM.VtblCall(13, getAddress(), aKey, aType);
	}

	/** @method flags=dual */
	public int GatherEntries(int aType, int /*long*/ [] aKeys, int /*long*/ [] aTypes) {
		// aKeys and aTypes are both arrays handed to the native call as output slots.
		return XPCOM.VtblCall(14, getAddress(), aType, aKeys, aTypes);
	}

	/** @method flags=dual */
	public int AddNamespaces(int /*long*/ aNamespaceArray) {
		return XPCOM.VtblCall(15, getAddress(), aNamespaceArray);
	}

	/** @method flags=dual */
	public int GetMatchingNamespace(int /*long*/ aKey, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(16, getAddress(), aKey, _retval);
	}

	/** @method flags=dual */
	public int GetProfileDirectory(int /*long*/ [] aProfileDir) {
		return XPCOM.VtblCall(17, getAddress(), aProfileDir);
	}

	/**
	 * Highest vtable slot used by this class, so a subclass would start at 18.
	 */
	static final int LAST_METHOD_ID = 17;

	public static final String NS_IAPPLICATIONCACHE_IID_STRING = "06568DAE-C374-4383-A122-0CC96C7177F2";
	/**
	 * Built once at class load from the string above.
	 */
	public static final nsID NS_IAPPLICATIONCACHE_IID = new nsID(NS_IAPPLICATIONCACHE_IID_STRING);

	/**
	 * Each ITEM_ value is a distinct single bit from 0x01 to 0x40, so several can be combined in
	 * one int without overlapping.
	 */
	public static final int ITEM_MANIFEST = 0x01;
	public static final int ITEM_EXPLICIT = 0x02;
	public static final int ITEM_IMPLICIT = 0x04;
	public static final int ITEM_DYNAMIC = 0x08;
	public static final int ITEM_FOREIGN = 0x10;
	public static final int ITEM_FALLBACK = 0x20;
	public static final int ITEM_OPPORTUNISTIC = 0x40;

}
