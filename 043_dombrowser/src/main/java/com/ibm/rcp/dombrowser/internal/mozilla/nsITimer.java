/*
 * Wraps a native timer interface pointer; each method forwards its arguments to XPCOM.VtblCall at
 * a fixed vtable slot from 3 to 16 and returns that call's int. The Init variants at slots 3 to 5,
 * 7 and 8 each take a delay followed by a type, and the TYPE_ constants declared here are the
 * values for that type argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITimer extends nsISupports {
	/**
	 * Matches SetTarget's slot, the highest one called here.
	 */
	static final int LAST_METHOD_ID = 16;
	public static final String NS_ITIMER_IID_STRING = "3de4b105-363c-482c-a409-baac83a01bfc"; //$NON-NLS-1$
	public static final nsID NS_ITIMER_IID = new nsID(NS_ITIMER_IID_STRING);

	// /////////////////////////////////////////////////////////////////////////////
	// Timer types

	/**
	 * A timer that fires only once.
	 */
	public static final short TYPE_ONE_SHOT = 0;

	/**
	 * A repeating timer with a slack.
	 */
	public static final short TYPE_REPEATING_SLACK = 1;

	/**
	 * A precise repeating timer.
	 */
    public static final short TYPE_REPEATING_PRECISE = 2;

	/**
	 * Similar to TYPE_REPEATING_PRECISE, but callbacks can be skipped.
	 */
    public static final short TYPE_REPEATING_PRECISE_CAN_SKIP = 3;

	public nsITimer(int address) {
		super(address);
	}

	/**
	 * The short TYPE_ constants widen to int when passed as aType; for example
	 * TYPE_REPEATING_PRECISE arrives as 2.
	 */
	public int Init(int aObserver, int aDelay, int aType) {
		return XPCOM.VtblCall(3, getAddress(), aObserver, aDelay, aType);
	}

	public int InitWithFuncCallback(int aCallback, int aClosure, int aDelay,
			int aType) {
		return XPCOM.VtblCall(4, getAddress(), aCallback, aClosure, aDelay,
				aType);
	}

	public int InitWithCallback(int aCallback, int aDelay, int aType) {
		return XPCOM.VtblCall(5, getAddress(), aCallback, aDelay, aType);
	}

	public int Cancel() {
		return XPCOM.VtblCall(6, getAddress());
	}

	/**
	 * Passes the name as a byte array, while InitWithNameableFuncCallback at slot 8 passes it as
	 * an int; both put the name last, after delay and type.
	 */
	public int InitWithNamedFuncCallback(int cFuncCallback, int aClosure,
			int aDelay, int aType, byte[] aName) {
		return XPCOM.VtblCall(7, getAddress(), cFuncCallback, aClosure, aDelay,
				aType, aName);
	}

	public int InitWithNameableFuncCallback(int aCallback, int aClosure,
			int aDelay, int aType, int aName) {
		return XPCOM.VtblCall(8, getAddress(), aCallback, aClosure, aDelay,
				aType, aName);
	}

	public int GetDelay(int[] aDelay) {
		return XPCOM.VtblCall(9, getAddress(), aDelay);
	}

	public int SetDelay(int aDelay) {
		return XPCOM.VtblCall(10, getAddress(), aDelay);
	}

	public int GetType(int[] aType) {
		return XPCOM.VtblCall(11, getAddress(), aType);
	}

	public int SetType(int aType) {
		return XPCOM.VtblCall(12, getAddress(), aType);
	}

	/**
	 * Closure and callback have getters only, at slots 13 and 14; they are supplied as arguments
	 * to the Init variants.
	 */
	public int GetClosure(int[] aClosure) {
		return XPCOM.VtblCall(13, getAddress(), aClosure);
	}

	public int GetCallback(int[] aCallback) {
		return XPCOM.VtblCall(14, getAddress(), aCallback);
	}

	public int GetTarget(int[] aTarget) {
		return XPCOM.VtblCall(15, getAddress(), aTarget);
	}

	public int SetTarget(int aTarget) {
		return XPCOM.VtblCall(16, getAddress(), aTarget);
	}

}
