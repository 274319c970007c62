/*
 * Adds clipboard-event methods to nsIDOMEvent, continuing its slot numbering at 29 and 30. Both
 * forward the wrapped address and arguments to XPCOM.VtblCall and return its status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMClipboardEvent extends nsIDOMEvent {

	static final int LAST_METHOD_ID = 30;

	public static final String NS_IDOMCLIPBOARDEVENT_IID_STRING = "4ef84980-52c2-425c-b41a-2ee75ec5d497"; //$NON-NLS-1$
	public static final nsID NS_IDOMCLIPBOARDEVENT_IID = new nsID(NS_IDOMCLIPBOARDEVENT_IID_STRING);

	public nsIDOMClipboardEvent(int /*long*/ address) {
		super(address);
	}

	public int GetClipboardData(int /*long*/[] result) {
		return XPCOM.VtblCall(29, getAddress(), result);
	}

	/**
	 * The two boolean flags travel as ints.
	 */
	public int InitClipboardEvent(int /*long*/ aType, int aBubbles, int aCancelable, int /*long*/ aClipboardData) {
		return XPCOM.VtblCall(30, getAddress(), aType, aBubbles, aCancelable, aClipboardData);
	}
}
