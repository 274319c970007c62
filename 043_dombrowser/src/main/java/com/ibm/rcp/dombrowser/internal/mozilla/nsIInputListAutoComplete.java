/*
 * One vtable call that passes an input element and a search string to the native object and
 * receives the result through aResult[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInputListAutoComplete extends nsISupports {
	/**
	 * An offset of 0 puts AutoCompleteSearch at slot 3.
	 */
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IINPUTLISTAUTOCOMPLETE_IID_STRING = "0e33de3e-4faf-4a1a-b96e-24115b8bfd45";
	public static final nsID NS_IINPUTLISTAUTOCOMPLETE_IID = new nsID(NS_IINPUTLISTAUTOCOMPLETE_IID_STRING);

public nsIInputListAutoComplete(int address) {
	super(address);
}

public int AutoCompleteSearch(int aInputElement, int aUntrimmedSearchString, int[] aResult) {
	return XPCOM.VtblCall(LAST_METHOD_ID - 0, getAddress(), aInputElement, aUntrimmedSearchString, aResult);
}

}
