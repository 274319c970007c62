/*
 * Forwards text-editing calls on a native XPCOM accessible to vtable slots 3 through 8 with
 * XPCOM.VtblCall. None has an output parameter, so each call reports only its returned status
 * code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleEditableText extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	/** IID string for interface nsIAccessibleEditableText. */
	public static final String NS_IACCESSIBLEEDITABLETEXT_IID_STRING = "28915cca-3366-4034-ba1d-b7afb9b37639";

	/** {@link nsID} for interface nsIAccessibleEditableText. */
	public static final nsID NS_IACCESSIBLEEDITABLETEXT_IID = new nsID (NS_IACCESSIBLEEDITABLETEXT_IID_STRING);

	/**
	 * @param address The address of a pointer to a XPCOM COM object.
	 */
	public nsIAccessibleEditableText (int address) {
		super(address);
	}

	/**
	 * text is a plain int, handed through unchanged as a native address.
	 */
	public int SetTextContents (int text) {
		return XPCOM.VtblCall(3, getAddress(), text);
	}

	public int InsertText (int text, int position) {
		return XPCOM.VtblCall(4, getAddress(), text, position);
	}

	/**
	 * The copy, cut and delete calls share the same pair of offsets, passed by value in start, end
	 * order.
	 */
	public int CopyText (int startPos, int endPos) {
		return XPCOM.VtblCall(5, getAddress(), startPos, endPos);
	}

	public int CutText (int startPos, int endPos) {
		return XPCOM.VtblCall(6, getAddress(), startPos, endPos);
	}

	public int DeleteText (int startPos, int endPos) {
		return XPCOM.VtblCall(7, getAddress(), startPos, endPos);
	}

	public int PasteText (int position) {
		return XPCOM.VtblCall(8, getAddress(), position);
	}

}
