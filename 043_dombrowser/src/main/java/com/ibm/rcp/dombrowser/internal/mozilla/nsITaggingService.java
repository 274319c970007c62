/*
 * Forwards six methods of a native tagging object to XPCOM.VtblCall on slots 3 to 8, passing the
 * stored address and its arguments unchanged each time; LAST_METHOD_ID is 8, the slot of
 * GetHasTags.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITaggingService extends nsISupports {
	static final int LAST_METHOD_ID = 8;

	public static final String NS_ITAGGINGSERVICE_IID_STRING = "9759bd0e-78e2-4421-9ed1-c676e1af3513";
	public static final nsID NS_ITAGGINGSERVICE_IID = new nsID(NS_ITAGGINGSERVICE_IID_STRING);
	public static final int MAX_TAG_LENGTH = 100;

	public nsITaggingService(int address) {
		super(address);
	}

	public int TagURI(int aURI, int aTags) {
		return XPCOM.VtblCall(3, getAddress(), aURI, aTags);
	}

	public int UntagURI(int aURI, int aTags) {
		return XPCOM.VtblCall(4, getAddress(), aURI, aTags);
	}

	/**
	 * The only method here whose output array is named retval rather than _retval; it is still
	 * passed in the same position, after aTag.
	 */
	public int GetURIsForTag(int aTag, int[] retval) {
		return XPCOM.VtblCall(5, getAddress(), aTag, retval);
	}

	/**
	 * Takes two arrays after the URI handle, so this one slot can hand back two values.
	 */
	public int GetTagsForURI(int aURI, int[] aTags, int[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), aURI, aTags, _retval);
	}

	public int GetAllTags(int[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), _retval);
	}

	public int GetHasTags(int[] aHasTags) {
		return XPCOM.VtblCall(8, getAddress(), aHasTags);
	}
}
