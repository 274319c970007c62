/*
 * Wraps a native XPCOM callback pointer with Update at slot 3 and Done at slot 4, each passing one
 * native color pointer and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIColorPickerShownCallback extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ICOLORPICKERSHOWNCALLBACK_IID_STRING = "d2ce78d1-40b5-49d1-b66d-5801fcb9a385"; //$NON-NLS-1$
	public static final nsID NS_ICOLORPICKERSHOWNCALLBACK_IID = new nsID(NS_ICOLORPICKERSHOWNCALLBACK_IID_STRING);

	public nsIColorPickerShownCallback(int /*long*/ address) {
		super(address);
	}

	public int Update(int /*long*/ color) {
		return XPCOM.VtblCall(3, getAddress(), color);
	}

	public int Done(int /*long*/ color) {
		return XPCOM.VtblCall(4, getAddress(), color);
	}

}
