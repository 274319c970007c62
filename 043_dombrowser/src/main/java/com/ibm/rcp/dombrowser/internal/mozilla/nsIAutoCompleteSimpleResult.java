package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Extends nsIAutoCompleteResult, so its own slots are counted from
 * nsIAutoCompleteResult.LAST_METHOD_ID, not from nsISupports.
 */
public class nsIAutoCompleteSimpleResult extends nsIAutoCompleteResult {
	
	/**
	 * Nine more slots. With the parent ending at nsISupports.LAST_METHOD_ID + 13, this class ends
	 * at + 22.
	 */
	static final int LAST_METHOD_ID = nsIAutoCompleteResult.LAST_METHOD_ID + 9;

	public static final String NS_IAUTOCOMPLETESIMPLERESULT_IID_STRING = "23de9c96-becb-4d0d-a9bb-1d131ce361b5"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETESIMPLERESULT_IID= new nsID(NS_IAUTOCOMPLETESIMPLERESULT_IID_STRING);
	

	public nsIAutoCompleteSimpleResult(int address) {
		super(address);
	}

	/* attribute AString searchString; */
	public int SetSearchString(int aSearchString) {
		// Resolves to nsISupports.LAST_METHOD_ID + 14. The getters for these attributes are
		// inherited from the parent.
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 1, getAddress(), aSearchString);
	}
	
	/* attribute AString errorDescription; */
	public int SetErrorDescription(int aErrorDescription) {
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 2, getAddress(), aErrorDescription);
	}
	
	/* attribute long defaultIndex; */
	public int SetDefaultIndex(int aDefaultIndex) {
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 3, getAddress(), aDefaultIndex);
	}
	
	/* attribute unsigned short searchResult; */
	public int SetSearchResult(short aSearchResult) {
		// Pass one of the RESULT constants from nsIAutoCompleteResult.
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 4, getAddress(), aSearchResult);
	}
	
	/* attribute AString typeAheadResult; */
	public int SetTypeAheadResult(int aTypeAheadResult) {
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 5, getAddress(), aTypeAheadResult);
	}
	
	/* void insertMatchAt (in long index, in AString value, in AString comment, in AString style, in AString image, in AString finalCompleteValue, in nsISupports params); */
	public int InsertMatchAt(int index, int value, int comment, int style, int image, int finalCompleteValue, int params) {
		// Every string argument is a native string address, passed in the order of the native
		// signature. params is a native object address.
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 6, getAddress(), index, value, comment, style, image, finalCompleteValue, params);
	}
	
	/* void appendMatch (in AString value, in AString comment, in AString style, in AString image, in AString finalCompleteValue, in nsISupports params); */
	public int AppendMatch(int value, int comment, int style, int image, int finalCompleteValue, int params) {
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 7, getAddress(), value, comment, style, image, finalCompleteValue, params);
	}
	
	/* attribute nsIAutoCompleteSimpleResultListener listener; */
	public int GetListener(int[] aListener) {
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 8, getAddress(), aListener);
	}
	public int SetListener(int aListener) {
		return XPCOM.VtblCall(nsIAutoCompleteResult.LAST_METHOD_ID + 9, getAddress(), aListener);
	}
	
}
