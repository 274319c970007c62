/*
 * Wraps a native menu-item element and forwards each attribute accessor to one vtable slot, from 3
 * for GetType to 16 for SetRadiogroup. Getters and setters alternate, so each setter's slot is its
 * getter's plus one. String attributes travel through a native string address that the caller
 * supplies, while the boolean flags come back through an array argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLMenuItemElement extends nsISupports {
	
	/**
	 * Equals the highest slot any method here calls, 16 for SetRadiogroup.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String NS_IDOMHTMLMENUITEMELEMENT_IID_STRING =
		"979d6e44-5930-4232-b405-873939655c19"; //$NON-NLS-1$ ;

	public static final nsID NS_IDOMHTMLMENUITEMELEMENT_IID = new nsID(NS_IDOMHTMLMENUITEMELEMENT_IID_STRING);

	public nsIDOMHTMLMenuItemElement(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ GetType(int /*long*/ aType) {
		return XPCOM.VtblCall(3, getAddress(), aType);
	}
	
	public int /*long*/ SetType(int /*long*/ aType) {
		return XPCOM.VtblCall(4, getAddress(), aType);
	}
	
	public int /*long*/ GetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(5, getAddress(), aLabel);
	}
	
	public int /*long*/ SetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(6, getAddress(), aLabel);
	}

	public int /*long*/ GetIcon(int /*long*/ aIcon) {
		return XPCOM.VtblCall(7, getAddress(), aIcon);
	}
	
	public int /*long*/ SetIcon(int /*long*/ aIcon) {
		return XPCOM.VtblCall(8, getAddress(), aIcon);
	}

	/**
	 * Disabled, default-checked and checked are read through an array that receives the flag. The
	 * return value is only the call's result code.
	 */
	public int /*long*/ GetDisabled(int /*long*/[] aDisabled) {
		return XPCOM.VtblCall(9, getAddress(), aDisabled);
	}
	
	public int /*long*/ SetDisabled(int /*long*/ aDisabled) {
		return XPCOM.VtblCall(10, getAddress(), aDisabled);
	}

	public int /*long*/ GetDefaultChecked(int /*long*/[] aDefaultChecked) {
		return XPCOM.VtblCall(11, getAddress(), aDefaultChecked);
	}
	
	public int /*long*/ SetDefaultChecked(int /*long*/ aDefaultChecked) {
		return XPCOM.VtblCall(12, getAddress(), aDefaultChecked);
	}

	public int /*long*/ GetChecked(int /*long*/[] aChecked) {
		return XPCOM.VtblCall(13, getAddress(), aChecked);
	}
	
	public int /*long*/ SetChecked(int /*long*/ aChecked) {
		return XPCOM.VtblCall(14, getAddress(), aChecked);
	}

	public int /*long*/ GetRadiogroup(int /*long*/ aRadioGroup) {
		return XPCOM.VtblCall(15, getAddress(), aRadioGroup);
	}
	
	public int /*long*/ SetRadiogroup(int /*long*/ aRadioGroup) {
		return XPCOM.VtblCall(16, getAddress(), aRadioGroup);
	}

}
