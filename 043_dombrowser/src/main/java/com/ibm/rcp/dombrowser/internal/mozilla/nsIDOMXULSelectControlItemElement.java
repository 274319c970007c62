/*
 * Wraps a native item of a select control, forwarding sixteen calls at slots 3 to 18 to
 * XPCOM.VtblCall along with getAddress() and returning the int it yields. Seven property pairs
 * take adjacent slots, getter first. The last two slots are getters with no setter.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULSelectControlItemElement extends nsISupports {
	
	/**
	 * Matches the slot of GetControl. The equal value in the select-control wrapper is a separate
	 * count, since this class extends nsISupports directly.
	 */
	static final int LAST_METHOD_ID = 18;

	public static final String NS_IDOMXULSELECTCONTROLITEMELEMENT_IID_STRING = "5c6be58f-17df-4750-88a5-4a59ac28adc9"; //$NON-NLS-1$
	
	public static final nsID NS_IDOMXULSELECTCONTROLITEMELEMENT_IID = new nsID(NS_IDOMXULSELECTCONTROLITEMELEMENT_IID_STRING);

	public nsIDOMXULSelectControlItemElement(int /*long*/ address) {
		super(address);
	}

	/**
	 * GetDisabled takes an int[] while SetDisabled takes a plain int, so reads and writes use
	 * different argument shapes.
	 */
	public int GetDisabled(int[] aDisabled) {
		return XPCOM.VtblCall(3, getAddress(), aDisabled);
	}

	public int SetDisabled(int /*long*/ aDisabled) {
		return XPCOM.VtblCall(4, getAddress(), aDisabled);
	}
	
	public int GetCrop(int /*long*/ aCrop) {
		return XPCOM.VtblCall(5, getAddress(), aCrop);
	}
	
	public int SetCrop(int /*long*/ aCrop) {
		return XPCOM.VtblCall(6, getAddress(), aCrop);	
	}
	
	public int GetImage(int /*long*/ aImage) {
		return XPCOM.VtblCall(7, getAddress(), aImage);
	}
	
	public int SetImage(int /*long*/ aImage) {
		return XPCOM.VtblCall(8, getAddress(), aImage);
	}
	
	public int GetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(9, getAddress(), aLabel);
	}
	
	public int SetLabel(int /*long*/ aLabel) {
		return XPCOM.VtblCall(10, getAddress(), aLabel);
	}
	
	public int GetAccessKey(int /*long*/ aAccessKey) {
		return XPCOM.VtblCall(11, getAddress(), aAccessKey);
	}
	
	public int SetAccessKey(int /*long*/ aAccessKey) {
		return XPCOM.VtblCall(12, getAddress(), aAccessKey);
	}
	
	public int GetCommand(int /*long*/ aCommand) {
		return XPCOM.VtblCall(13, getAddress(), aCommand);
	}
	
	public int SetCommand(int /*long*/ aCommand) {
		return XPCOM.VtblCall(14, getAddress(), aCommand);
	}
	
	public int GetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(15, getAddress(), aValue);
	}
	
	public int SetValue(int /*long*/ aValue) {
		return XPCOM.VtblCall(16, getAddress(), aValue);
	}
	
	public int GetSelected(int[] aSelected) {
		return XPCOM.VtblCall(17, getAddress(), aSelected);
	}
	
	public int GetControl(int[] arg0) {
		return XPCOM.VtblCall(18, getAddress(), arg0);
	}
	
}
