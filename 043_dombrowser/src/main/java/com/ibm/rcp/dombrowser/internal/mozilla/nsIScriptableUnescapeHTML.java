package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Binding whose string arguments are addresses of caller-owned native string objects.
 */
public class nsIScriptableUnescapeHTML extends nsISupports {
	
	static final int LAST_METHOD_ID = 4;
	
	public static final String NS_ISCRIPTABLEUNESCAPEHTML_IID_STRING = "3ab244a9-f09d-44da-9e3f-ee4d67367f2d"; //$NON-NLS-1$
	public static final nsID NS_ISCRIPTABLEUNESCAPEHTML_IID = 	new nsID(NS_ISCRIPTABLEUNESCAPEHTML_IID_STRING);

	public nsIScriptableUnescapeHTML(int /*long*/ address) {
		super(address);
	}
	
	/* AString unescape (in AString str); */
	public int Unescape(int /*long*/ str, int /*long*/ _retval) {
		// _retval is the address of a native string that receives the result, so it is passed
		// directly instead of as an out array.
		return XPCOM.VtblCall(3, getAddress(), str, _retval);
	}
	
	/* nsIDOMDocumentFragment parseFragment (in AString fragment, in boolean isXML, in nsIURI baseURL, in contextElement); */
	public int ParseFragment(int /*long*/ fragment, int /*long*/ isXML, int /*long*/ baseURL, int /*long*/ contextElement, int /*long*/[] _retval){
		// The new fragment's pointer is written into _retval[0].
		return XPCOM.VtblCall(4, getAddress(), fragment, isXML, baseURL, contextElement, _retval);
	}

}
