/*
 * Read-only accessors on a native livemark-info object, at slots 3 through 12. Numeric fields come
 * back through long or int arrays and interface pointers through int arrays. Every method returns
 * the int result of XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozILivemarkInfo extends nsISupports {

	/* 3a3c5e8f-ec4a-4086-ae0a-d16420d30c9f */
	public static final String MOZILIVEMARKINFO_IID_STRING = "3a3c5e8f-ec4a-4086-ae0a-d16420d30c9f"; //$NON-NLS-1$
	public static final nsID MOZILIVEMARKINFO_IID = new nsID(MOZILIVEMARKINFO_IID_STRING);

	/**
	 * mozILivemark subclasses this and hard-codes its own slots from 13, one past this value, so
	 * any slot added here would have to be matched there.
	 */
	static final int LAST_METHOD_ID = 12;

	public mozILivemarkInfo(final int address) {
		super(address);
	}

	/**
	 * Ids, dates and the parent id are 64-bit, hence long arrays; the index alone uses an int
	 * array.
	 */
	public int GetId(final long[] aId) {
		return XPCOM.VtblCall(3, getAddress(), aId);
	}

	/**
	 * GetGuid, GetTitle and GetParentGuid take a native string address as a plain int rather than
	 * an out array.
	 */
	public int GetGuid(final int aGuid) {
		return XPCOM.VtblCall(4, getAddress(), aGuid);
	}

	public int GetTitle(final int aTitle) {
		return XPCOM.VtblCall(5, getAddress(), aTitle);
	}

	public int GetParentId(final long[] aParentId) {
		return XPCOM.VtblCall(6, getAddress(), aParentId);
	}

	public int GetParentGuid(final int aParentGuid) {
		return XPCOM.VtblCall(7, getAddress(), aParentGuid);
	}

	public int GetIndex(final int[] aIndex) {
		return XPCOM.VtblCall(8, getAddress(), aIndex);
	}

	public int GetDateAdded(final long[] aDateAdded) {
		return XPCOM.VtblCall(9, getAddress(), aDateAdded);
	}

	public int GetLastModified(final long[] aLastModified) {
		return XPCOM.VtblCall(10, getAddress(), aLastModified);
	}

	public int GetFeedURI(final int[] aFeedURI) {
		return XPCOM.VtblCall(11, getAddress(), aFeedURI);
	}

	public int GetSiteURI(final int[] aSiteURI) {
		return XPCOM.VtblCall(12, getAddress(), aSiteURI);
	}
}
