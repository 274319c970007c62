/*
 * Wraps a native XUL command event, adding modifier-key getters, the source event and an
 * initializer to the UI-event wrapper it extends. Every call reaches XPCOM.VtblCall at a slot from
 * 42 to 47 and returns the status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULCommandEvent extends nsIDOMUIEvent {

	static final int LAST_METHOD_ID = 47;
	public static final String NS_IDOMXULCOMMANDEVENT_IID_STRING = "8aa1b009-4a88-4c85-bfba-87ee32fd789f"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULCOMMANDEVENT_IID =
		new nsID(NS_IDOMXULCOMMANDEVENT_IID_STRING);

public nsIDOMXULCommandEvent(int address) {
	super(address);
}

public int GetCtrlKey(int[] aCtrlKey) {
	// Inside this class, LAST_METHOD_ID and nsIDOMXULCommandEvent.LAST_METHOD_ID are the same
	// field, so the difference is 0 and the slot is just 42; the same arithmetic gives 43 through
	// 47 below.
	return XPCOM.VtblCall((int)/*64*/LAST_METHOD_ID - nsIDOMXULCommandEvent.LAST_METHOD_ID + 42, getAddress(), aCtrlKey);
}

public int GetShiftKey(int[] aShiftKey) {
	return XPCOM.VtblCall((int)/*64*/LAST_METHOD_ID - nsIDOMXULCommandEvent.LAST_METHOD_ID + 43, getAddress(), aShiftKey);
}

public int GetAltKey(int[] aAltKey) {
	return XPCOM.VtblCall((int)/*64*/LAST_METHOD_ID - nsIDOMXULCommandEvent.LAST_METHOD_ID + 44, getAddress(), aAltKey);
}

public int GetMetaKey(int[] aMetaKey) {
	return XPCOM.VtblCall((int)/*64*/LAST_METHOD_ID - nsIDOMXULCommandEvent.LAST_METHOD_ID + 45, getAddress(), aMetaKey);
}

public int GetSourceEvent(int[] aSourceEvent) {
	return XPCOM.VtblCall((int)/*64*/LAST_METHOD_ID - nsIDOMXULCommandEvent.LAST_METHOD_ID + 46, getAddress(), aSourceEvent);
}

public int InitCommandEvent(int typeArg, int canBubbleArg, int cancelableArg, int viewArg, int detailArg, int ctrlKeyArg, int altKeyArg, int shiftKeyArg, int metaKeyArg, int inSourceEvent) {
	// All ten arguments travel as plain ints in declaration order after the address, so their
	// order must match the native signature.
	return XPCOM.VtblCall((int)/*64*/LAST_METHOD_ID - nsIDOMXULCommandEvent.LAST_METHOD_ID + 47, getAddress(), typeArg, canBubbleArg, cancelableArg, viewArg, detailArg, ctrlKeyArg, altKeyArg, shiftKeyArg, metaKeyArg, inSourceEvent);
}

}
