/*
 * Wraps a native mouse-event object at a raw address and forwards each method to one fixed slot of
 * its method table through XPCOM.VtblCall. Getters do not return the value. They pass a
 * one-element array as the out-parameter and return the int result of the native call, which the
 * caller checks before reading the array. The class uses slots 42 to 59 on top of nsIDOMUIEvent,
 * and nsIDOMMouseScrollEvent continues the numbering from here.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMouseEvent extends nsIDOMUIEvent {
	/**
	 * Highest slot used here, 59, taken by GetModifierState. A subclass numbers its own methods
	 * from the next slot, as nsIDOMMouseScrollEvent does with 60 and 61.
	 */
	static final int LAST_METHOD_ID = 59;

	public static final String NS_IDOMMOUSEEVENT_IID_STRING = "dbebc4be-75c9-47ca-aee8-0a8b4ae14a87"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOUSEEVENT_IID =
		new nsID(NS_IDOMMOUSEEVENT_IID_STRING);

	/**
	 * Input-source codes. They are short to match the short[] of GetMozInputSource and the
	 * aInputSource argument of InitNSMouseEvent.
	 */
	public static final short MOZ_SOURCE_UNKNOWN = 0;
	public static final short MOZ_SOURCE_MOUSE = 1;
	public static final short MOZ_SOURCE_PEN = 2;
	public static final short MOZ_SOURCE_ERASER = 3;
	public static final short MOZ_SOURCE_CURSOR = 4;
	public static final short MOZ_SOURCE_TOUCH = 5;
	public static final short MOZ_SOURCE_KEYBOARD = 6;

	/**
	 * The address goes to the superclass, and every method reads it back through getAddress, so
	 * the wrapper can be used only while that native object exists.
	 */
	public nsIDOMMouseEvent(long address) {
		super(address);
	}

	/**
	 * Typical use: allocate new int[1], call, check the returned code, then read element 0. A
	 * failing code means the array content should not be relied on.
	 */
	public int GetScreenX(int[] aScreenX) {
		return XPCOM.VtblCall(42, getAddress(), aScreenX);
	}

	public int GetScreenY(int[] aScreenY) {
		return XPCOM.VtblCall(43, getAddress(), aScreenY);
	}

	public int GetMozMovementX(int[] aMovementX) {
		return XPCOM.VtblCall(44, getAddress(), aMovementX);
	}

	public int GetMozMovementY(int[] aMovementY) {
		return XPCOM.VtblCall(45, getAddress(), aMovementY);
	}

	public int GetClientX(int[] aClientX) {
		return XPCOM.VtblCall(46, getAddress(), aClientX);
	}

	public int GetClientY(int[] aClientY) {
		return XPCOM.VtblCall(47, getAddress(), aClientY);
	}

	public int GetCtrlKey(int[] aCtrlKey) {
		return XPCOM.VtblCall(48, getAddress(), aCtrlKey);
	}

	public int GetShiftKey(int[] aShiftKey) {
		return XPCOM.VtblCall(49, getAddress(), aShiftKey);
	}

	public int GetAltKey(int[] aAltKey) {
		return XPCOM.VtblCall(50, getAddress(), aAltKey);
	}

	public int GetMetaKey(int[] aMetaKey) {
		return XPCOM.VtblCall(51, getAddress(), aMetaKey);
	}

	/**
	 * Button state travels in a short[] rather than an int[], so the buffer element width differs
	 * from the coordinate and modifier getters.
	 */
	public int GetButton(short[] aButton) {
		return XPCOM.VtblCall(52, getAddress(), aButton);
	}

	public int GetButtons(short[] aButtons) {
		return XPCOM.VtblCall(53, getAddress(), aButtons);
	}

	public int GetRelatedTarget(int[] aRelatedTarget) {
		return XPCOM.VtblCall(54, getAddress(), aRelatedTarget);
	}

	/**
	 * Reaches the same slot 54 as the int[] overload and differs only in the width of the
	 * out-buffer element. The caller picks the overload whose width fits the handle it expects.
	 */
	public int GetRelatedTarget(long[] aRelatedTarget) {
		return XPCOM.VtblCall(54, getAddress(), aRelatedTarget);
	}

	/**
	 * Arguments go to slot 55 in exactly this order. Flags such as aCanBubble and the four
	 * modifier keys travel as ints, and aView and aRelatedTarget as long handles.
	 */
	public int InitMouseEvent(int aType, int aCanBubble, int aCancelable, long aView, int aDetail, int aScreenX, int aScreenY, int aClientX, int aClientY, int aCtrlKey, int aAltKey, int aShiftKey, int aMetaKey, short aButton, long aRelatedTarget) {
		return XPCOM.VtblCall(55, getAddress(), aType, aCanBubble, aCancelable, aView, aDetail, aScreenX, aScreenY, aClientX, aClientY, aCtrlKey, aAltKey, aShiftKey, aMetaKey, aButton, aRelatedTarget);
	}

	public int GetMozPressure(float[] aPressure) {
		return XPCOM.VtblCall(56, getAddress(), aPressure);
	}

	public int GetMozInputSource(short[] aMozInputSource) {
		return XPCOM.VtblCall(57, getAddress(), aMozInputSource);
	}

	/**
	 * Takes InitMouseEvent's argument list plus aPressure and aInputSource, one of the
	 * MOZ_SOURCE_* codes, and sends it to slot 58. Here aView and aRelatedTarget are int rather
	 * than long.
	 */
	public int InitNSMouseEvent(int aType, int aCanBubble, int aCancelable, int aView, int aDetail, int aScreenX, int aScreenY, int aClientX, int aClientY, int aCtrlKey, int aAltKey, int aShiftKey, int aMetaKey, short aButton, int aRelatedTarget, float aPressure, short aInputSource) {
		return XPCOM.VtblCall(58, getAddress(), aType, aCanBubble, aCancelable, aView, aDetail, aScreenX, aScreenY, aClientX, aClientY, aCtrlKey, aAltKey, aShiftKey, aMetaKey, aButton, aRelatedTarget, aPressure, aInputSource);
	}

	/**
	 * keyArg is passed by value as an int handle, and the answer comes back through _retval.
	 */
	public int GetModifierState(int keyArg, int[] _retval) {
		return XPCOM.VtblCall(59, getAddress(), keyArg, _retval);
	}
}
