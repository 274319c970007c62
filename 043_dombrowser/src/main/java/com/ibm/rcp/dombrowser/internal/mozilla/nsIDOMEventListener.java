/*
 * Wraps a native DOM event listener so Java code can call its single HandleEvent entry at vtable
 * slot 3, the first slot after nsISupports.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMEventListener extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IDOMEVENTLISTENER_IID_STRING = "df31c120-ded6-11d1-bd85-00805f8ae3f4"; //$NON-NLS-1$
	public static final nsID NS_IDOMEVENTLISTENER_IID = new nsID(NS_IDOMEVENTLISTENER_IID_STRING);

	public nsIDOMEventListener(int /*long*/ address) {
		super(address);
	}

	public int HandleEvent(int /*long*/ event) {
		return XPCOM.VtblCall(3, getAddress(), event);
	}

}
