/*
 * Wraps a native before-unload event pointer and reads or writes its return value through a passed
 * string pointer. It uses slots 29 and 30, which follow the slots inherited from nsIDOMEvent.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMBeforeUnloadEvent extends nsIDOMEvent {

	static final int LAST_METHOD_ID = 30;
	
	public static final String NS_IDOMBEFOREUNLOADEVENT_IID_STRING = "96abf41b-32a8-4ff6-a0d6-4ade4ddebf89"; //$NON-NLS-1$
	public static final nsID NS_IDOMBEFOREUNLOADEVENT_IID = new nsID(NS_IDOMBEFOREUNLOADEVENT_IID_STRING);

	public nsIDOMBeforeUnloadEvent(int /*long*/ address) {
		super(address);
	}

	public int GetReturnValue(int /*long*/ aReturnValue) {
		return XPCOM.VtblCall(29, getAddress(), aReturnValue);
	}

	public int SetReturnValue(int /*long*/ aReturnValue) {
		return XPCOM.VtblCall(30, getAddress(), aReturnValue);
	}
	
}
