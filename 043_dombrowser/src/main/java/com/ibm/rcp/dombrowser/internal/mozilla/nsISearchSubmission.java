/*
 * Wraps a native search submission whose two getters read post data and a URI through vtable slots
 * 3 and 4.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISearchSubmission extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ISEARCHSUBMISSION_IID_STRING = "5799251f-5b55-4df7-a9e7-0c27812c469a"; //$NON-NLS-1$
	public static final nsID NS_ISEARCHSUBMISSION_IID = 	new nsID(NS_ISEARCHSUBMISSION_IID_STRING);

	public nsISearchSubmission(int /*long*/ address) {
		super(address);
	}
	
	/* AString getPostData (); */
	public int GetPostData(int /*long*/[] _retval) {
		// _retval is an out array for the native call to fill; the returned int is only the call's
		// status.
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}
	
	/* nsIURI getUri (); */
	public int GetUri(int /*long*/[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), _retval);
	}

}
