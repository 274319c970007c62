/*
 * Wraps a native XPCOM color picker pointer with Init at vtable slot 3 and Open at slot 4, both
 * returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIColorPicker extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICOLORPICKER_IID_STRING = "3c3bdcce-54b1-4ae2-8647-1a8d4712ef2e"; //$NON-NLS-1$
	public static final nsID NS_ICOLORPICKER_IID = new nsID(NS_ICOLORPICKER_IID_STRING);

	public nsIColorPicker(int /*long*/ address) {
		super(address);
	}

	/**
	 * parent, title and mColor are native pointers passed through unchanged.
	 */
	public int Init(int /*long*/ parent, int /*long*/ title, int /*long*/ mColor){
		return XPCOM.VtblCall(3, getAddress(), parent, title, mColor);
	}

	public int Open(int /*long*/ aColorPickerShownCallback){
		return XPCOM.VtblCall(4, getAddress(), aColorPickerShownCallback);
	}

}
