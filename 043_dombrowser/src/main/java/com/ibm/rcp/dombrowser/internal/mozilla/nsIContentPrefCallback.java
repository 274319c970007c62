/*
 * Wraps a native one-method callback: OnResult forwards result to vtable slot 3, the first slot
 * after nsISupports, and returns the native call's int result; LAST_METHOD_ID matches that slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPrefCallback extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ICONTENTPREFCALLBACK_IID_STRING = "c1b3d6df-5373-4606-8494-8bcf14a7fc62"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTPREFCALLBACK_IID = new nsID(NS_ICONTENTPREFCALLBACK_IID_STRING);

	public nsIContentPrefCallback(int /*long*/ address) {
		super(address);
	}
	public int OnResult(int /*long*/ result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}
}
