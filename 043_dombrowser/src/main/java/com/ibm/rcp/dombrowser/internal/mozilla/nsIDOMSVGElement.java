/*
 * Adds SVG element accessors on top of nsIDOMElement, whose slots lie below 89, so the four
 * getters here use slots 89 to 92 of the same virtual table. Each writes its result into the
 * out-array passed in and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMSVGElement extends nsIDOMElement {

	static final int LAST_METHOD_ID = 92;

	public static final String NS_IDOMSVGELEMENT_IID_STRING = "c63517c5-8bab-4cd1-8694-bccafc32a195";
	public static final nsID NS_IDOMSVGELEMENT_IID = new nsID(NS_IDOMSVGELEMENT_IID_STRING);
	
	public nsIDOMSVGElement(int /*long*/ address) {
		super(address);
	}

	public int GetOwnerSVGElement(int[] aOwnerSVGElement ) {
		return XPCOM.VtblCall(89, getAddress(), aOwnerSVGElement);
	}
	
	public int GetViewportElement(int[] aViewportElement) {
		return XPCOM.VtblCall(90, getAddress(), aViewportElement);
	}
	
	public int GetDomSvgClassName(int[] aClassName) {
		return XPCOM.VtblCall(91, getAddress(), aClassName);
	}
	
	public int GetStyle(int[] aStyle) {
		return XPCOM.VtblCall(92, getAddress(), aStyle);
	}
}
