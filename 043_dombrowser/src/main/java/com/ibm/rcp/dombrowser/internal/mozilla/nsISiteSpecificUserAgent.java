/*
 * Wraps a native pointer with one method at vtable slot 3. Its result location retval is passed as
 * a raw native address rather than a Java array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISiteSpecificUserAgent extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String NS_ISITESPECIFICUSERAGENT_IID_STRING = "a509469a-ef3d-4ad1-8dba-c92a96b0bc64"; //$NON-NLS-1$
	public static final nsID NS_ISITESPECIFICUSERAGENT_IID =
			new nsID(NS_ISITESPECIFICUSERAGENT_IID_STRING);

	public nsISiteSpecificUserAgent (int /*long*/ address) {
		super(address);
	}

	public int /*long*/ GetUserAgentForURIAndWindow (int /*long*/ uri, int /*long*/ contentWindow, int /*long*/ retval) {
		return XPCOM.VtblCall(3, getAddress(), uri, contentWindow, retval);
	}
}
