/*
 * Extends the HTML element wrapper with color, face and size attributes on vtable slots 138 to
 * 143. These slots are written as literals rather than derived from the parent's LAST_METHOD_ID,
 * as the BR wrapper does.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLBaseFontElement extends nsIDOMHTMLElement {

	static final int LAST_METHOD_ID = 143;
	public static final String NS_IDOMHTMLBASEFONTELEMENT_IID_STRING = "a6cf90a6-15b3-11d2-932e-00805f8add32"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLBASEFONTELEMENT_IID = new nsID(
			NS_IDOMHTMLBASEFONTELEMENT_IID_STRING);

	public nsIDOMHTMLBaseFontElement(int address) {
		super(address);
	}

	/**
	* @param aColor nsAString
	*/
	public int GetColor(int aColor) {
		return XPCOM.VtblCall(138, getAddress(), aColor);
	}

	/**
	* @param aColor nsAString
	*/
	public int SetColor(int aColor) {
		return XPCOM.VtblCall(139, getAddress(), aColor);
	}

	/**
	* @param aFace nsAString
	*/
	public int GetFace(int aFace) {
		return XPCOM.VtblCall(140, getAddress(), aFace);
	}

	/**
	* @param aFace nsAString
	*/
	public int SetFace(int aFace) {
		return XPCOM.VtblCall(141, getAddress(), aFace);
	}

	/**
	 * Size is read through an int array and written as a plain int, unlike the string handles used
	 * for color and face.
	 */
	public int GetSize(int[] aSize) {
		return XPCOM.VtblCall(142, getAddress(), aSize);
	}

	public int SetSize(int aSize) {
		return XPCOM.VtblCall(143, getAddress(), aSize);
	}

}
