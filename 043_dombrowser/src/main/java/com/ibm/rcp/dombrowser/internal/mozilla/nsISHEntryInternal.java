/*
 * Wraps a native object whose five methods occupy vtable slots 3 to 7, each forwarded through
 * XPCOM.VtblCall with the address from getAddress().
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISHEntryInternal extends nsISupports {

	static final int LAST_METHOD_ID = 7;
	
	/**
	 * Both removal methods discard VtblCall's int result, so they report nothing back to the
	 * caller.
	 */
	public void RemoveFromBFCacheAsync() {
		XPCOM.VtblCall(3, getAddress());
	}

	public void RemoveFromBFCacheSync() {
		XPCOM.VtblCall(4, getAddress());
	}

	public int GetLastTouched(int[] aLastTouched) {
		return XPCOM.VtblCall(5, getAddress(), aLastTouched);
	}

	public int SetLastTouched(int aLastTouched) {
		return XPCOM.VtblCall(6, getAddress(), aLastTouched);
	}

	public int GetSharedState(int[] aSharedState) {
		return XPCOM.VtblCall(7, getAddress(), aSharedState);
	}
	
	public static final String NS_ISHENTRYINTERNAL_IID_STRING = "bb66ac35-253b-471f-a317-3ece940f04c5"; //$NON-NLS-1$
	public static final nsID NS_ISHENTRYINTERNAL_IID = new nsID(NS_ISHENTRYINTERNAL_IID_STRING);
	
	public nsISHEntryInternal(int address) {
		super(address);
	}
}
