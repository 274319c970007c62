/*
 * Extends nsIDOMUIEvent with composition-event calls on slots 42 to 44. Each passes the wrapped
 * address and arguments to XPCOM.VtblCall and returns its status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCompositionEvent extends nsIDOMUIEvent {

	static final int LAST_METHOD_ID = 44;

	public static final String NS_IDOMCOMPOSITIONEVENT_IID_STRING = "5adfd99b-d3c7-4c6d-92d1-527264a71b50"; //$NON-NLS-1$
	public static final nsID NS_IDOMCOMPOSITIONEVENT_IID = new nsID(NS_IDOMCOMPOSITIONEVENT_IID_STRING);

	public nsIDOMCompositionEvent(int /*long*/ address) {
		super(address);
	}

	public int GetData(int /*long*/ aData) {
		return XPCOM.VtblCall(42, getAddress(), aData);
	}

	public int GetLocale(int /*long*/ aLocale) {
		return XPCOM.VtblCall(43, getAddress(), aLocale);
	}

	/**
	 * All six arguments pass straight through in declaration order: the two flags as ints, and the
	 * view, data and locale as handles.
	 */
	public int InitCompositionEvent(int /*long*/ eventType, int canBubble, int cancelable, int /*long*/ aView, int /*long*/ aData, int /*long*/ aLocale) {
		return XPCOM.VtblCall(44, getAddress(), eventType, canBubble, cancelable, aView, aData, aLocale);
	}

}
