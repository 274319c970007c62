/*
 * Wraps a native accessible-pivot object by its address and forwards each call to one numbered
 * slot of that object's function table through XPCOM.VtblCall, returning the native status code
 * unchanged. The calls use slots 3 through 19 in declaration order, which leaves slots 0 to 2 to
 * the nsISupports base. Getters and Move calls return their value in element 0 of a
 * caller-supplied array, while setters and observer calls pass plain values. The short constants
 * give the boundary rules for the ByText moves and reason codes of the same type as the aReason
 * argument of OnPivotChanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessiblePivot extends nsISupports {

	/**
	 * Equals the highest slot called below, the one in RemoveObserver, so a method added after it
	 * would take slot 20 and this value would move with it.
	 */
	static final int LAST_METHOD_ID = 19;
	
	public static final String NS_IACCESSIBLEPIVOT_IID_STRING = "81fe5144-059b-42db-bd3a-f6ce3158d5e9";
	/**
	 * Parsed from the string above once, when the class loads, so both fields always carry the
	 * same identifier.
	 */
	public static final nsID NS_IACCESSIBLEPIVOT_IID =
		new nsID(NS_IACCESSIBLEPIVOT_IID_STRING);

	/**
	 * Boundary rules 0 to 3, of the same short type as the aRule argument of MoveNextByText and
	 * MovePreviousByText.
	 */
	public static final short CHAR_BOUNDARY = 0;
	public static final short WORD_BOUNDARY = 1;
	public static final short LINE_BOUNDARY = 2;
	public static final short ATTRIBUTE_RANGE_BOUNDARY = 3;
	/**
	 * Reason codes 0 to 6, of the same short type as the aReason argument of
	 * nsIAccessiblePivotObserver.OnPivotChanged.
	 */
	public static final short REASON_NONE = 0;
	public static final short REASON_NEXT = 1;
	public static final short REASON_PREV = 2;
	public static final short REASON_FIRST = 3;
	public static final short REASON_LAST = 4;
	public static final short REASON_TEXT = 5;
	public static final short REASON_POINT = 6;
	
	/**
	 * Only hands the address to the base, so every later call depends on that address pointing at
	 * a live native object of this interface.
	 */
	public nsIAccessiblePivot(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * The native side writes its answer into aAccessible[0]; the int that comes back is the status
	 * code, not the accessible.
	 */
	public int GetPosition(int /*long*/[] aAccessible) {
		return XPCOM.VtblCall(3, getAddress(), aAccessible);
	}

	public int SetPosition(int /*long*/ aAccessible) {
		return XPCOM.VtblCall(4, getAddress(), aAccessible);
	}

	public int GetRoot(int /*long*/[] aRoot) {
		return XPCOM.VtblCall(5, getAddress(), aRoot);
	}

	public int GetModalRoot(int /*long*/[] aModalRoot) {
		return XPCOM.VtblCall(6, getAddress(), aModalRoot);
	}

	public int SetModalRoot(int /*long*/ aModalRoot) {
		return XPCOM.VtblCall(7, getAddress(), aModalRoot);
	}

	public int GetStartOffset(int /*long*/[] aStartOffset) {
		return XPCOM.VtblCall(8, getAddress(), aStartOffset);
	}

	public int GetEndOffset(int /*long*/[] aEndOffset) {
		return XPCOM.VtblCall(9, getAddress(), aEndOffset);
	}

	/**
	 * Passes the start object and offset first and the end object and offset second, which is the
	 * argument order slot 10 receives.
	 */
	public int SetTextRange(int /*long*/ aStartObject, int /*long*/ aStartOffset, int /*long*/ aEndObject, int /*long*/ aEndOffset) {
		return XPCOM.VtblCall(10, getAddress(), aStartObject, aStartOffset, aEndObject, aEndOffset);
	}

	/**
	 * MoveNext and MovePrevious share the same five arguments at slots 11 and 12, and each writes
	 * its result to _retval[0].
	 */
	public int MoveNext(int /*long*/ aRule, int /*long*/ aArg, int /*long*/ aEndObject, int /*long*/ aEndOffset, int /*long*/[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aRule, aArg, aEndObject, aEndOffset, _retval);
	}

	public int MovePrevious(int /*long*/ aRule, int /*long*/ aArg, int /*long*/ aEndObject, int /*long*/ aEndOffset, int /*long*/[] _retval) {
		return XPCOM.VtblCall(12, getAddress(), aRule, aArg, aEndObject, aEndOffset, _retval);
	}

	public int MoveFirst(int /*long*/ aRule, int /*long*/ aEndObject, int /*long*/[] _retval) {
		return XPCOM.VtblCall(13, getAddress(), aRule, aEndObject, _retval);
	}

	public int MoveLast(int /*long*/ aRule, int /*long*/ aEndObject, int /*long*/[] _retval) {
		return XPCOM.VtblCall(14, getAddress(), aRule, aEndObject, _retval);
	}

	/**
	 * Unlike the object moves, the rule here is a short, matching the boundary constants, and no
	 * end object is passed.
	 */
	public int MoveNextByText(short aRule, int /*long*/ aEndOffset, int /*long*/[] _retval) {
		return XPCOM.VtblCall(15, getAddress(), aRule, aEndOffset, _retval);
	}

	public int MovePreviousByText(short aRule, int /*long*/ aEndOffset, int /*long*/[] _retval) {
		return XPCOM.VtblCall(16, getAddress(), aRule, aEndOffset, _retval);
	}

	/**
	 * The x and y values and the coordinate type are passed as separate arguments ahead of aArg,
	 * in the order slot 17 receives them.
	 */
	public int MoveToPoint(int /*long*/ aRule, int /*long*/ aX, int /*long*/ aY, int /*long*/ aCoordinateType, int /*long*/ aArg, int /*long*/[] _retval) {
		return XPCOM.VtblCall(17, getAddress(), aRule, aX, aY, aCoordinateType, aArg, _retval);
	}

	/**
	 * AddObserver and RemoveObserver take the raw address of an observer object and occupy the
	 * last two slots, 18 and 19.
	 */
	public int AddObserver(int /*long*/ aObserver) {
		return XPCOM.VtblCall(18, getAddress(), aObserver);
	}

	public int RemoveObserver(int /*long*/ aObserver) {
		return XPCOM.VtblCall(19, getAddress(), aObserver);
	}
	
}
