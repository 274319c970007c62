/*
 * Wraps a native option-group element with two getter/setter pairs, disabled on slots 3 and 4 and
 * label on 5 and 6. Each method forwards the object's address and its argument to XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLOptGroupElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IDOMHTMLOPTGROUPELEMENT_IID_STRING =
		"6fa79f99-4ce4-4634-840a-867fcfb32dba"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLOPTGROUPELEMENT_IID = new nsID(NS_IDOMHTMLOPTGROUPELEMENT_IID_STRING);

	public nsIDOMHTMLOptGroupElement(long /*int*/ address) {
		super(address);
	}

	/**
	 * The disabled flag comes back through the array.
	 */
	public int /*long*/ GetDisabled(int /*long*/[] aDisabled) {
		return XPCOM.VtblCall(3, getAddress(), aDisabled);
	}
	
	public int /*long*/ SetDisabled(int /*long*/ aDisabled) {
		return XPCOM.VtblCall(4, getAddress(), aDisabled);
	}

	public int /*long*/ GetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(5, getAddress(), aLabel);
	}
	
	public int /*long*/ SetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(6, getAddress(), aLabel);
	}

}
