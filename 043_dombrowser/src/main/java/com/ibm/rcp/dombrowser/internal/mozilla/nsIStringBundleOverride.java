/*
 * Wraps a native override object with two methods at slots 3 and 4, both taking a string bundle
 * address first.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStringBundleOverride extends nsISupports {
	public static final String NS_ISTRINGBUNDLEOVERRIDE_IID_STRING = "965eb278-5678-456b-82a7-20a0c86a803c"; //$NON-NLS-1$
	public static final nsID NS_ISTRINGBUNDLEOVERRIDE_IID = new nsID(NS_ISTRINGBUNDLEOVERRIDE_IID_STRING);
	static final int LAST_METHOD_ID = 4;	

	public nsIStringBundleOverride(int /*long*/ address) {
		super(address);
	}

	/**
	 * aName and result are plain ints, not arrays, and pass to the call unchanged; only the status
	 * is returned.
	 */
	public int GetStringFromName(int/*nsIStringBundle*/ aBundle, int aName, int result) {
		return XPCOM.VtblCall(3, getAddress(), aBundle, aName, result);
	}

	public int EnumerateKeysInBundle(int/*nsIStringBundle*/ aBundle, int[] enumStrings/*nsIStringEnumerator*/) {
		return XPCOM.VtblCall(4, getAddress(), aBundle, enumStrings);
	}

}
