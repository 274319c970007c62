/*
 * Wraps a native custom-event object. It extends nsISupports directly rather than nsIDOMEvent, so
 * its two methods use slots 3 and 4, forward through XPCOM.VtblCall and return the status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCustomEvent extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IDOMCUSTOMEVENT_IID_STRING = "5be16b03-36f9-4ca8-b2c5-0daadf3cd1b3"; //$NON-NLS-1$
	public static final nsID NS_IDOMCUSTOMEVENT_IID = new nsID(NS_IDOMCUSTOMEVENT_IID_STRING);

	public nsIDOMCustomEvent(int /*long*/ address) {
		super(address);
	}

	public int GetDetail(int /*long*/[] aDetail) {
		return XPCOM.VtblCall(3, getAddress(), aDetail);
	}

	public int InitCustomEvent(int /*long*/ aType, int aCanBubble, int aCancelable, int /*long*/ aDetail) {
		return XPCOM.VtblCall(4, getAddress(), aType, aCanBubble, aCancelable, aDetail);
	}
}
