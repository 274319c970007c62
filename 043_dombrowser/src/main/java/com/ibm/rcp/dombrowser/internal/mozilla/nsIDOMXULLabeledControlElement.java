/*
 * Wraps a native XUL labeled control, adding crop, image, label, access key and command pairs on
 * slots 7 to 16 after the disabled and tab-index slots 3 to 6 from nsIDOMXULControlElement. Every
 * accessor here takes a plain int passed through unchanged and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULLabeledControlElement extends nsIDOMXULControlElement {

	static final int LAST_METHOD_ID = 16;
	public static final String NS_IDOMXULLABELEDCONTROLELEMENT_IID_STRING = "c58a159f-e27d-40c8-865a-d4dcfd928f62"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULLABELEDCONTROLELEMENT_IID =
		new nsID(NS_IDOMXULLABELEDCONTROLELEMENT_IID_STRING);

public nsIDOMXULLabeledControlElement(int address) {
	super(address);
}

/**
 * GetCrop sits at slot 7 here, not slot 5 as in nsIDOMXULDescriptionElement, because each wrapper
 * numbers its own slots after its superclass's.
 */
public int GetCrop(int aCrop) {
	return XPCOM.VtblCall(7, getAddress(), aCrop);
}

public int SetCrop(int aCrop) {
	return XPCOM.VtblCall(8, getAddress(), aCrop);
}

public int GetImage(int aImage) {
	return XPCOM.VtblCall(9, getAddress(), aImage);
}

public int SetImage(int aImage) {
	return XPCOM.VtblCall(10, getAddress(), aImage);
}

public int GetLabel(int aLabel) {
	return XPCOM.VtblCall(11, getAddress(), aLabel);
}

public int SetLabel(int aLabel) {
	return XPCOM.VtblCall(12, getAddress(), aLabel);
}

public int GetAccessKey(int aAccessKey) {
	return XPCOM.VtblCall(13, getAddress(), aAccessKey);
}

public int SetAccessKey(int aAccessKey) {
	return XPCOM.VtblCall(14, getAddress(), aAccessKey);
}

public int GetCommand(int aCommand) {
	return XPCOM.VtblCall(15, getAddress(), aCommand);
}

public int SetCommand(int aCommand) {
	return XPCOM.VtblCall(16, getAddress(), aCommand);
}

}
