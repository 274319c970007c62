/*
 * Holds two groups of constants for autocomplete matching and behavior. It also has two native
 * methods, at slots 3 and 4, that register or unregister an open-page callback through
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIPlacesAutoComplete extends nsISupports {

	/* 61b6348a-09e1-4810-8057-f8cb3cec6ef8 */
	public static final String MOZIPLACESAUTOCOMPLETE_IID_STRING = "61b6348a-09e1-4810-8057-f8cb3cec6ef8"; //$NON-NLS-1$
	public static final nsID MOZIPLACESAUTOCOMPLETE_IID = new nsID(MOZIPLACESAUTOCOMPLETE_IID_STRING);

	/**
	 * Match modes are consecutive values 0 to 5, so only one can be chosen; OR-ing them would
	 * collide, since 1 | 2 gives 3, which is MATCH_BEGINNING.
	 */
	public static final int MATCH_ANYWHERE						= 0;
	public static final int MATCH_BOUNDARY_ANYWHERE				= 1;
	public static final int MATCH_BOUNDARY						= 2;
	public static final int MATCH_BEGINNING 					= 3;
	public static final int MATCH_ANYWHERE_UNMODIFIED			= 4;
	public static final int MATCH_BEGINNING_CASE_SENSITIVE		= 5;

	/**
	 * Behavior flags are distinct powers of two, so they combine with bitwise OR: BEHAVIOR_HISTORY
	 * | BEHAVIOR_TYPED is 1 | 32 = 33, and (flags & BEHAVIOR_TYPED) != 0 tests for one flag.
	 */
	public static final int BEHAVIOR_HISTORY					= 1;
	public static final int BEHAVIOR_BOOKMARK					= 2;
	public static final int BEHAVIOR_TAG						= 4;
	public static final int BEHAVIOR_TITLE						= 8;
	public static final int BEHAVIOR_URL						= 16;
	public static final int BEHAVIOR_TYPED						= 32;
	public static final int BEHAVIOR_JAVASCRIPT					= 64;
	public static final int BEHAVIOR_OPENPAGE					= 128;
	public static final int BEHAVIOR_RESTRICT					= 256;
	public static final int BEHAVIOR_SEARCHES					= 512;

	/**
	 * Last slot, used by UnregisterOpenPage.
	 */
	static final int LAST_METHOD_ID = 4;

	public mozIPlacesAutoComplete(final int address) {
		super(address);
	}

	public int RegisterOpenPage(final int aOpenPageCheckCallback) {
		return XPCOM.VtblCall(3, getAddress(), aOpenPageCheckCallback);
	}

	public int UnregisterOpenPage(final int aOpenPageCheckCallback) {
		return XPCOM.VtblCall(4, getAddress(), aOpenPageCheckCallback);
	}
}
