/*
 * Reads three properties of a native transition event through the vtable slots that follow
 * nsIDOMEvent's last slot. Each call returns the native status code and puts its result into the
 * caller's out argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMTransitionEvent extends nsIDOMEvent {

	static final int LAST_METHOD_ID = 31;

	public nsIDOMTransitionEvent(int /*long*/ address) {
		super(address);
	}
	
	//readonly attribute DOMString propertyName;
	public int /*long*/ GetPropertyName(int /*long*/ aPropertyName) {
		// aPropertyName is an address, not an array, so the text is written into the native string
		// object it points to.
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 1, getAddress(), aPropertyName);
	}
	
	//readonly attribute float elapsedTime;
	public int /*long*/ GetElapsedTime(float[] aElapsedTime) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 2, getAddress(), aElapsedTime);
	}
	
	//readonly attribute DOMString pseudoElement;
	public int /*long*/ GetPseudoElement(int /*long*/ aPseudoElement) {
		return XPCOM.VtblCall(nsIDOMEvent.LAST_METHOD_ID + 3, getAddress(), aPseudoElement);
	}
	
	public static final String NS_IDOMTRANSITIONEVENT_IID_STRING = "acb69403-0dcb-4db0-9ffc-8a22cc56c4eb";

	public static final nsID NS_IDOMTRANSITIONEVENT_IID = new nsID("acb69403-0dcb-4db0-9ffc-8a22cc56c4eb");
}
