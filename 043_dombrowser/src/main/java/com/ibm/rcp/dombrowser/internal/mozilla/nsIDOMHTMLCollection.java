/*
 * Wraps a native HTML collection by address. GetLength, Item and NamedItem sit on slots 3 to 5,
 * and each returns its result through an int array rather than the call's return value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLCollection extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	public static final String NS_IDOMHTMLCOLLECTION_IID_STRING = "bb07f567-5b37-4172-92aa-7d00ceed4809"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLCOLLECTION_IID = new nsID(
			NS_IDOMHTMLCOLLECTION_IID_STRING);

	public nsIDOMHTMLCollection(long address) {
		super(address);
	}

	public int GetLength(int[] aLength) {
		return XPCOM.VtblCall(3, getAddress(), aLength);
	}

	public int Item(int index, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), index, _retval);
	}

	public int NamedItem(int name, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), name, _retval);
	}

}
