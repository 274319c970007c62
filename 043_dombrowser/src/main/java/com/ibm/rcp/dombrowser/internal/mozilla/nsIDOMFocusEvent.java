/*
 * Adds one call to the focus event wrapper: GetRelatedTarget, at vtable slot 42, which is also its
 * LAST_METHOD_ID, writes the related target pointer into the caller's array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMFocusEvent extends nsIDOMUIEvent {

	static final int LAST_METHOD_ID = 42;

	public static final String NS_IDOMFOCUSEVENT_IID_STRING = "f2606aee-1801-4e4c-9700-af99e435c02c"; //$NON-NLS-1$
	public static final nsID NS_IDOMFOCUSEVENT_IID = new nsID(NS_IDOMFOCUSEVENT_IID_STRING);

	public nsIDOMFocusEvent(int /*long*/ address) {
		super(address);
	}

	public int GetRelatedTarget(int /*long*/[] aRelatedTarget) {
		return XPCOM.VtblCall(42, getAddress(), aRelatedTarget);
	}

}
