/*
 * Wraps a native object address and maps each focus operation to XPCOM.VtblCall at slots
 * nsISupports.LAST_METHOD_ID + 1 through + 19, in declaration order. Every method passes
 * getAddress() first, then its arguments, and returns the call's int status without checking it.
 * Results come back through caller-supplied single-value arrays, not through the return value. The
 * FLAG_ constants are bit masks for the aFlags parameters. The MOVEFOCUS_ constants are plain
 * codes for MoveFocus's aType.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFocusManager extends nsISupports {

	/**
	 * Equals the highest slot used below (+19, ParentActivated). If a method is added, this count
	 * and the slot numbers must stay in step.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 19;

	public static final String NS_IFOCUSMANAGER_IID_STRING = "2487F9CA-D05F-4BD1-8F43-5964E746C482"; //$NON-NLS-1$

	public static final nsID NS_IFOCUSMANAGER_IID = new nsID(NS_IFOCUSMANAGER_IID_STRING);

	/**
	 * Each FLAG_ value is a single bit, so callers can OR several together. For example,
	 * FLAG_RAISE | FLAG_NOSCROLL is 1 | 2 = 3, and FLAG_BYMOUSE is 1 << 12 = 4096.
	 */
	public static final int FLAG_RAISE = 1 << 0;

	public static final int FLAG_NOSCROLL = 1 << 1;

	public static final int FLAG_NOSWITCHFRAME = 1 << 2;

	public static final int FLAG_NOPARENTFRAME = 1 << 3;

	/**
	 * The bits jump from 3 to 12 and from 14 to 20. Bits 4 through 11 and 15 through 19 are unused
	 * by these constants.
	 */
	public static final int FLAG_BYMOUSE = 1 << 12;

	public static final int FLAG_BYKEY = 1 << 13;

	public static final int FLAG_BYMOVEFOCUS = 1 << 14;

	public static final int FLAG_SHOWRING = 1 << 20;

	public static final int FLAG_BYTOUCH = 1 << 21;

	/**
	 * These are sequential codes from 1 to 10, not bits. Their bit patterns overlap (3 equals 1 |
	 * 2), so they must be passed one at a time, never ORed together.
	 */
	public static final int MOVEFOCUS_FORWARD = 1;

	public static final int MOVEFOCUS_BACKWARD = 2;

	public static final int MOVEFOCUS_FORWARDDOC = 3;

	public static final int MOVEFOCUS_BACKWARDDOC = 4;

	public static final int MOVEFOCUS_FIRST = 5;

	public static final int MOVEFOCUS_LAST = 6;

	public static final int MOVEFOCUS_ROOT = 7;

	public static final int MOVEFOCUS_CARET = 8;

	public static final int MOVEFOCUS_FIRSTDOC = 9;

	public static final int MOVEFOCUS_LASTDOC = 10;

	/**
	 * Unlike most wrappers in this package, this constructor takes a long address.
	 */
	public nsIFocusManager(final long address) {
		super(address);
	}

	public int GetActiveWindow(final int[] aActiveWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aActiveWindow);
	}

	public int SetActiveWindow(final int aActiveWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aActiveWindow);
	}

	public int GetFocusedWindow(final int[] aFocusedWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aFocusedWindow);
	}

	public int SetFocusedWindow(final int aFocusedWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aFocusedWindow);
	}

	public int GetFocusedElement(final int[] aFocusedElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aFocusedElement);
	}

	/**
	 * Uses the same slot, +5, as the int[] overload. Only the width of the output array differs,
	 * so the caller picks the overload that matches the pointer size it expects.
	 */
	public int GetFocusedElement(final long[] aFocusedElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aFocusedElement);
	}

	public int GetLastFocusMethod(final int aWindow, final int[] aFocusMethod) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aWindow, aFocusMethod);
	}

	/**
	 * The element is a long, while the flags are an OR of FLAG_ bits. For example, FLAG_RAISE |
	 * FLAG_BYKEY gives 1 + 8192 = 8193.
	 */
	public int SetFocus(final long aElement, final int aFlags) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aElement, aFlags);
	}

	/**
	 * aType takes one MOVEFOCUS_ code and aFlags takes FLAG_ bits. The resulting element is read
	 * back from aElement after the call.
	 */
	public int MoveFocus(final int aWindow, final int aStartElement, final int aType,
			final int aFlags, final int[] aElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aWindow,
				aStartElement, aType, aFlags, aElement);
	}

	public int ClearFocus(final int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aWindow);
	}

	/**
	 * aDeep is passed as an int. Two output arrays receive the window and the element, in that
	 * argument order.
	 */
	public int GetFocusedElementForWindow(final int aWindow, final int aDeep,
			final int[] aWindowOut, final int[] aElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aWindow, aDeep,
				aWindowOut, aElement);
	}

	public int MoveCaretToFocus(final int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aWindow);
	}

	public int ElementIsFocusable(final int aElement, final int aFlags, final int[] aFocusable) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aElement, aFlags,
				aFocusable);
	}

	public int WindowRaised(final int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aWindow);
	}

	public int WindowLowered(final int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aWindow);
	}

	public int WindowShown(final int aWindow, final int aNeedFocus) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aWindow, aNeedFocus);
	}

	public int WindowHidden(final int aWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aWindow);
	}

	public int FireDelayedEvents(final int aFrame) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aFrame);
	}

	public int FocusPlugin(final int aElement) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), aElement);
	}

	public int ParentActivated(int aWindow, int aActive) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), aWindow, aActive);
	}

}
