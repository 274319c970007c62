/*
 * Wraps a native listener pointer and forwards two notifications through XPCOM.VtblCall at slots 3
 * and 4. Each notification returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISliderListener extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ISLIDERLISTENER_IID_STRING = "e5b3074e-ee18-4538-83b9-2487d90a2a34"; //$NON-NLS-1$
	public static final nsID NS_ISLIDERLISTENER_IID = new nsID(NS_ISLIDERLISTENER_IID_STRING);

	public nsISliderListener (int /*long*/ address) {
		super(address);
	}

	/**
	 * The parameter named nsISlider is a raw native address, not a wrapper object, and it goes
	 * first in the call after the object address.
	 */
	public int /*long*/ ValueChanged (int /*long*/ nsISlider, int /*long*/ pos, int /*long*/ vragOrigin) {
		return XPCOM.VtblCall(3, getAddress(), nsISlider, pos, vragOrigin);
	}
	
	public int /*long*/ DragStateChanged (int /*long*/ isDragging) {
		return XPCOM.VtblCall(4, getAddress(), isDragging);
	}

}
