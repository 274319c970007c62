package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIApplicationCacheNamespace extends nsISupports {

	/** @method flags=dual */
	public nsIApplicationCacheNamespace(int /*long*/ address) {
		super(address);
	}

	/** @method flags=dual */
	public int Init(int aItemType, int /*long*/ aNamespaceSpec, int /*long*/ aData) {
		// aItemType is a plain int; aNamespaceSpec and aData are pointer-sized.
		return XPCOM.VtblCall(3, getAddress(), aItemType, aNamespaceSpec, aData);
	}

	/** @method flags=dual */
	public int GetItemType(int /*long*/ [] aItemType) {
		return XPCOM.VtblCall(4, getAddress(), aItemType);
	}

	/** @method flags=dual */
	public int GetNamespaceSpec(int /*long*/ aNamespaceSpec) {
		return XPCOM.VtblCall(5, getAddress(), aNamespaceSpec);
	}

	/** @method flags=dual */
	public int GetData(int /*long*/ aData) {
		return XPCOM.VtblCall(6, getAddress(), aData);
	}

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IAPPLICATIONCACHENAMESPACE_IID_STRING = "96e4c264-2065-4ce9-93bb-43734c62c4eb";
	public static final nsID NS_IAPPLICATIONCACHENAMESPACE_IID = new nsID(NS_IAPPLICATIONCACHENAMESPACE_IID_STRING);

	/**
	 * Namespace kinds are single bits; for example, NAMESPACE_BYPASS | NAMESPACE_OPPORTUNISTIC =
	 * 0x05.
	 */
	public static final int NAMESPACE_BYPASS = 0x01;
	public static final int NAMESPACE_FALLBACK = 0x02;
	public static final int NAMESPACE_OPPORTUNISTIC = 0x04;

}
