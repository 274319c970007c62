/*
 * Wraps a native picture element but adds no calls of its own, so only the inherited nsISupports
 * methods apply and LAST_METHOD_ID stays at 2.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLPictureElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IDOMHTMLPICTUREELEMENT_IID_STRING =
		"e0e5ac7f-b969-494c-a61e-9d740e38abba"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLPICTUREELEMENT_IID = new nsID(NS_IDOMHTMLPICTUREELEMENT_IID_STRING);

	public nsIDOMHTMLPictureElement(int /*long*/ address) {
		super(address);
	}
}
