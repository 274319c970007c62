/*
 * Wraps a native nested URI and reads two URIs beneath it, at slots 3 and 4. Both calls write a
 * native address into the caller's array and return the status code from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINestedURI extends nsISupports
{
	static final int LAST_METHOD_ID = 4;
	public static final String NS_INESTEDURI_IID_STRING = "6de2c874-796c-46bf-b57f-0d7bd7d6cab0"; //$NON-NLS-1$
	public static final nsID NS_INESTEDURI_IID = new nsID(NS_INESTEDURI_IID_STRING);
	
	public nsINestedURI(int /*long*/ address) {
		super(address);
	}

	public int GetInnerURI(int /*long*/[] aInnerURI) {
		return XPCOM.VtblCall(3, getAddress(), aInnerURI);
	}

	public int GetInnermostURI(int /*long*/[] aInnermostURI) {
		return XPCOM.VtblCall(4, getAddress(), aInnermostURI);
	}
}
