/*
 * Wraps a native text finder. Three getter/setter pairs at indexes 3 to 8 control direction, case
 * sensitivity and the word breaker. Find at index 9 runs the search. Each method computes its
 * index as an offset from LAST_METHOD_ID and forwards to XPCOM.VtblCall. Any option set through a
 * setter is held on the native side, not in Java.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFind extends nsISupports {
	
	static final int LAST_METHOD_ID = 9;	
	public static final String NS_IFIND_IID_STRING = "75125d55-37ee-4575-b9b5-f33bfa68c2a1"; //$NON-NLS-1$
	public static final nsID NS_IFIND_IID = new nsID(NS_IFIND_IID_STRING);

	public nsIFind(int /*long*/ address) {
		super(address);
	}

	/**
	 * LAST_METHOD_ID - 6 is 3. The getters write into an int[] slot, while their paired setters
	 * take a plain int.
	 */
	public int /*long*/ GetFindBackwards(int [] /*long*/ aFindBackwards) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aFindBackwards);
	}

	public int /*long*/ SetFindBackwards(int /*long*/ aFindBackwards) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aFindBackwards);
	}

	public int /*long*/ GetCaseSensitive(int [] /*long*/ aCaseSensitive) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aCaseSensitive);
	}

	public int /*long*/ SetCaseSensitive(int /*long*/ aCaseSensitive) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aCaseSensitive);
	}

	public int /*long*/ GetWordBreaker(int [] /*long*/ aWordBreaker) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aWordBreaker);
	}

	public int /*long*/ SetWordBreaker(int /*long*/ aWordBreaker) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aWordBreaker);
	}

	/**
	 * aPatText is passed as the char array given, with no terminator added in Java. The range,
	 * start and end points are int handles, and the match handle comes back in _retval.
	 */
	public int /*long*/ Find(char [] aPatText, int /*long*/ aSearchRange, int /*long*/ aStartPoint, int /*long*/ aEndPoint, int [] /*long*/ _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aPatText, aSearchRange, aStartPoint, aEndPoint, _retval);
	}

}
