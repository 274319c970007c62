/*
 * Extends the HTML element wrapper with one string attribute, clear, placing its getter and setter
 * in the two slots right after the parent's last one.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLBRElement extends nsIDOMHTMLElement {

	/**
	 * If the parent's LAST_METHOD_ID were 100, GetClear would use slot 101 and SetClear slot 102,
	 * and this constant would be 102.
	 */
	static final int LAST_METHOD_ID = nsIDOMHTMLElement.LAST_METHOD_ID + 2;
	public static final String NS_IDOMHTMLBRELEMENT_IID_STRING = "ba8fb51a-e552-4272-b3df-5e63a60b86ee"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLBRELEMENT_IID = new nsID(
			NS_IDOMHTMLBRELEMENT_IID_STRING);

	public nsIDOMHTMLBRElement(int address) {
		super(address);
	}

	/**
	* @param aClear nsAString
	*/
	public int GetClear(int aClear) {
		return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 1, getAddress(), aClear);
	}

	/**
	* @param aClear nsAString
	*/
	public int SetClear(int aClear) {
		return XPCOM.VtblCall(nsIDOMHTMLElement.LAST_METHOD_ID + 2, getAddress(), aClear);
	}

}
