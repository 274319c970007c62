/*
 * Reads a native key event through seven slots counted from nsIDOMUIEvent. They hold the char
 * code, the key code, then the Alt, Ctrl, Shift and Meta flags, each read into an int array, and
 * InitKeyEvent last. Unlike most wrappers here, the constructor takes the address as an int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A key event: character and key codes and the modifier keys.
 */
public class nsIDOMKeyEvent extends nsIDOMUIEvent {

	public static final String NS_IDOMKEYEVENT_IID_STRING = "00000000-0000-0000-0000-000000000007";
	public static final nsID NS_IDOMKEYEVENT_IID = new nsID(NS_IDOMKEYEVENT_IID_STRING);

	static final int LAST_METHOD_ID = nsIDOMUIEvent.LAST_METHOD_ID + 7;

	public nsIDOMKeyEvent(int address) {
		super(address);
	}

	public int GetCharCode(int[] aCharCode) {
		return XPCOM.VtblCall(nsIDOMUIEvent.LAST_METHOD_ID + 1, getAddress(), aCharCode);
	}

	public int GetKeyCode(int[] aKeyCode) {
		return XPCOM.VtblCall(nsIDOMUIEvent.LAST_METHOD_ID + 2, getAddress(), aKeyCode);
	}

	public int GetAltKey(int[] aAltKey) {
		return XPCOM.VtblCall(nsIDOMUIEvent.LAST_METHOD_ID + 3, getAddress(), aAltKey);
	}

	public int GetCtrlKey(int[] aCtrlKey) {
		return XPCOM.VtblCall(nsIDOMUIEvent.LAST_METHOD_ID + 4, getAddress(), aCtrlKey);
	}

	public int GetShiftKey(int[] aShiftKey) {
		return XPCOM.VtblCall(nsIDOMUIEvent.LAST_METHOD_ID + 5, getAddress(), aShiftKey);
	}

	public int GetMetaKey(int[] aMetaKey) {
		return XPCOM.VtblCall(nsIDOMUIEvent.LAST_METHOD_ID + 6, getAddress(), aMetaKey);
	}

	/**
	 * All ten arguments go through as longs in one fixed order, so flags must be given as numbers
	 * and viewArg as a native address. Java cannot catch a swap of two arguments such as
	 * keyCodeArg and charCodeArg, because both are longs.
	 */
	public int InitKeyEvent(long typeArg, long canBubbleArg, long cancelableArg, long viewArg, long ctrlKeyArg, long altKeyArg, long shiftKeyArg, long metaKeyArg, long keyCodeArg, long charCodeArg) {
		return XPCOM.VtblCall(nsIDOMUIEvent.LAST_METHOD_ID + 7, getAddress(), typeArg, canBubbleArg, cancelableArg, viewArg, ctrlKeyArg, altKeyArg, shiftKeyArg, metaKeyArg, keyCodeArg, charCodeArg);
	}
}
