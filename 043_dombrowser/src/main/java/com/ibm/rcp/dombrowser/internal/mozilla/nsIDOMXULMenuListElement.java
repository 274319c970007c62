/*
 * Wraps a native XUL menu list, adding editable and open, label, crop, image and input field
 * accessors on slots 19 to 28 to the select-control wrapper it extends. Getters with int[]
 * arguments receive their value in the array, the others pass a plain int, and each returns the
 * native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULMenuListElement extends nsIDOMXULSelectControlElement {

	static final int LAST_METHOD_ID = 28;
	public static final String NS_IDOMXULMENULISTELEMENT_IID_STRING = "36c16a17-c0e9-4b35-951b-81a147314ef1"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULMENULISTELEMENT_IID =
		new nsID(NS_IDOMXULMENULISTELEMENT_IID_STRING);

public nsIDOMXULMenuListElement(int address) {
	super(address);
}

/**
 * Slots here run from 19 up to 28, the value of LAST_METHOD_ID.
 */
public int GetEditable(int[] aEditable) {
	return XPCOM.VtblCall(19, getAddress(), aEditable);
}

public int SetEditable(int aEditable) {
	return XPCOM.VtblCall(20, getAddress(), aEditable);
}

public int GetOpen(int[] aOpen) {
	return XPCOM.VtblCall(21, getAddress(), aOpen);
}

public int SetOpen(int aOpen) {
	return XPCOM.VtblCall(22, getAddress(), aOpen);
}

/**
 * Label has only a getter here, so the next slot, 24, already belongs to GetCrop.
 */
public int GetLabel(int aValue) {
	return XPCOM.VtblCall(23, getAddress(), aValue);
}

public int GetCrop(int aCrop) {
	return XPCOM.VtblCall(24, getAddress(), aCrop);
}

public int SetCrop(int aCrop) {
	return XPCOM.VtblCall(25, getAddress(), aCrop);
}

public int GetImage(int aImage) {
	return XPCOM.VtblCall(26, getAddress(), aImage);
}

public int SetImage(int aImage) {
	return XPCOM.VtblCall(27, getAddress(), aImage);
}

/**
 * The input field comes back through the int[] argument at slot 28, the last slot this wrapper
 * calls.
 */
public int GetInputField(int[] aInputField) {
	return XPCOM.VtblCall(28, getAddress(), aInputField);
}

}
