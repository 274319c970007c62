package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Vtable slots run from 3 to 18 but are not declared in slot order. Each method's slot number is
 * fixed by the native vtable and must stay paired with its method.
 */
public class nsISearchEngine extends nsISupports {
	
	/**
	 * Highest slot used here, taken by GetResultDomain.
	 */
	static final int LAST_METHOD_ID = 18;
	
	public static final String NS_ISEARCHENGINE_IID_STRING = "620bd920-0491-48c8-99a8-d6047e64802d"; //$NON-NLS-1$
	public static final nsID NS_ISEARCHENGINE_IID = 	new nsID(NS_ISEARCHENGINE_IID_STRING);

	public nsISearchEngine(int /*long*/ address) {
		super(address);
	}
	/* readonly attribute ACString description; */
	public int GetDescription(int /*long*/ aDescription) {
		// ACString attributes are written into the caller-owned native string at the given
		// address.
		return XPCOM.VtblCall(11, getAddress(), aDescription);
	}

	/* attribute boolean hidden; */
	public int GetHidden(int /*long*/[] aHidden) {
		// The boolean is written into aHidden[0].
		return XPCOM.VtblCall(12, getAddress(), aHidden);
	}
	public int SetHidden(int /*long*/ aHidden) {
		return XPCOM.VtblCall(13, getAddress(), aHidden);
	}

	/* nsIURI getSubmission (in AString data, in AString responseType, [optional] in AString purpose); */
	public int GetSubmission(int /*long*/ data, int /*long*/ responseType, int /*long*/ purpose, int /*long*/[] _retval) {
		// The submission pointer is written into _retval[0].
		return XPCOM.VtblCall(3, getAddress(), data, responseType, purpose, _retval);
	}

	/* nsIURI getIconURL(); */
	public int GetIconURI(int /*long*/[] _retval) {
		// The URI pointer is written into _retval[0].
		return XPCOM.VtblCall(14, getAddress(), _retval);
	}

	/* readonly attribute ACString icons; */
	public int GetIcons(int /*long*/[] aIcons) {
		return XPCOM.VtblCall(7, getAddress(), aIcons);
	}

	/* readonly attribute ACString name; */
	public int GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(15, getAddress(), aName);
	}

	/* readonly attribute nsIURI searchForm; */
	public int GetSearchForm(int /*long*/ _retval) {
		return XPCOM.VtblCall(16, getAddress(), _retval);
	}

	/* readonly attribute ACString identifier; */
	public int GetIdentifier(int /*long*/ aIdentifier) {
		return XPCOM.VtblCall(17, getAddress(), aIdentifier);
	}

	/* nsIURI getResultDomain([optional] in AString aResponseType); */
	public int GetResultDomain(int /*long*/ aResponseType, int /*long*/ _retval) {
		return XPCOM.VtblCall(18, getAddress(), aResponseType, _retval);
	}

	/* void addParam(in AString aName, in AString aValue, in AString aResponseType); */
	public int AddParam(int /*long*/ aName, int /*long*/ aValue, int /*long*/ aResponseType) {
		return XPCOM.VtblCall(4, getAddress(), aName, aValue, aResponseType);
	}

	/* boolean supportsResponseType(in AString aResponseType); */
	public int SupportsResponseType(int /*long*/ aResponseType, int /*long*/[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aResponseType, _retval);
	}

	/* nsISearchEngine getIconURLBySize(in unsigned long aWidth, in unsigned long aHeight); */
	public int GetIconURLBySize(int aWidth, int aHeight, int /*long*/ _retval) {
		// aWidth and aHeight are unsigned on the native side, so negative Java values would be
		// read as very large sizes.
		return XPCOM.VtblCall(6, getAddress(), aWidth, aHeight, _retval);
	}

	/* readonly attribute ACString alias; */
	public int GetAlias(int /*long*/ aAlias) {
		return XPCOM.VtblCall(9, getAddress(), aAlias);
	}
	
	/* void speculativeConnect (in nsIInterfaceRequestor aCallbacks); */
	public int SpeculativeConnect (int /*long*/ aCallbacks) {
		return XPCOM.VtblCall(8, getAddress(), aCallbacks);
	}
	
	/* void setAlias(in ACString aAlias); */
	public int SetAlias(int /*long*/ aAlias) {
		return XPCOM.VtblCall(10, getAddress(), aAlias);
	}
	
	
	
	
}
