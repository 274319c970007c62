/*
 * Wraps a native animation-event pointer and reads its three read-only attributes at slots 29 to
 * 31, after the slots inherited from nsIDOMEvent. The two DOMString attributes take a pointer
 * argument, and elapsedTime is delivered into a float array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMAnimationEvent extends nsIDOMEvent {

	static final int LAST_METHOD_ID = 31;

	public static final String NS_IDOMANIMATIONEVENT_IID_STRING	= "772c7069-3f7d-42cf-97ab-b32f1c0b83da";
	public static final nsID NS_IDOMANIMATIONEVENT_IID = new nsID(NS_IDOMANIMATIONEVENT_IID_STRING);
	
	public nsIDOMAnimationEvent(int /*long*/ address) {
		super(address);
	}

	//readonly attribute DOMString animationName;
	public int GetAnimationName(int /*long*/ animationName) {
		return XPCOM.VtblCall(29, getAddress(), animationName);
	}

	//readonly attribute float elapsedTime;
	public int GetElapsedTime(float[] elapsedTime) {
		return XPCOM.VtblCall(30, getAddress(), elapsedTime);
	}

	//readonly attribute DOMString pseudoElement;
	public int GetPseudoElement(int /*long*/ pseudoElement) {
		return XPCOM.VtblCall(31, getAddress(), pseudoElement);
	}
}
