package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Link lookups occupy slots 3 to 6.
 */
public class nsIAccessibleHyperText extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	/** IID string for interface nsIAccessibleHyperText. */
	public static final String NS_IACCESSIBLEHYPERTEXT_IID_STRING = "b33684e2-090c-4e1d-a3d9-f4b46f4237b9";

	/** {@link nsID} for interface nsIAccessibleHyperText. */
	public static final nsID NS_IACCESSIBLEHYPERTEXT_IID = new nsID (NS_IACCESSIBLEHYPERTEXT_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleHyperText (int address) {
		super(address);
	}

	public int GetLinkCount (int [] aLinkCount) {
		return XPCOM.VtblCall(3, getAddress(), aLinkCount);
	}

	public int GetLinkAt (int index, int [] _retval) {
		return XPCOM.VtblCall(4, getAddress(), index, _retval);
	}

	/**
	 * hyperLink is a raw native pointer, not a Java wrapper. For a wrapped link, pass its
	 * getAddress().
	 */
	public int GetLinkIndex (int hyperLink, int [] _retval) {
		return XPCOM.VtblCall(5, getAddress(), hyperLink, _retval);
	}

	public int GetLinkIndexAtOffset (int offset, int [] _retval) {
		return XPCOM.VtblCall(6, getAddress(), offset, _retval);
	}

}
