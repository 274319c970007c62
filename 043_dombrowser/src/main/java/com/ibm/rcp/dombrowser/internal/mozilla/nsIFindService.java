/*
 * Wraps a native find service holding search settings as six getter/setter pairs. Each getter sits
 * at an odd offset and its setter at the next index, from 3 through 14. The string settings pass a
 * plain int handle that the callee fills or reads. The flag settings read back through an int[]
 * slot. Indexes are offsets from LAST_METHOD_ID, so changing that constant moves all twelve calls.
 * The settings live on the native side, and Java keeps no copy.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFindService extends nsISupports {
	
	static final int LAST_METHOD_ID = 14;	
	public static final String NS_IFINDSERVICE_IID_STRING = "5060b801-340e-11d5-be5b-b3e063ec6a3c"; //$NON-NLS-1$
	public static final nsID NS_IFINDSERVICE_IID = new nsID(NS_IFINDSERVICE_IID_STRING);

	public nsIFindService(int /*long*/ address) {
		super(address);
	}

	/**
	 * LAST_METHOD_ID - 11 is 3, the lowest index in this class.
	 */
	public int /*long*/ GetSearchString(int /*long*/ aSearchString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 11, getAddress(), aSearchString);
	}

	public int /*long*/ SetSearchString(int /*long*/ aSearchString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), aSearchString);
	}

	public int /*long*/ GetReplaceString(int /*long*/ aReplaceString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aReplaceString);
	}

	public int /*long*/ SetReplaceString(int /*long*/ aReplaceString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aReplaceString);
	}

	/**
	 * From here on, each getter returns its flag in element 0 of the array and each setter takes
	 * the flag as a plain int.
	 */
	public int /*long*/ GetFindBackwards(int [] /*long*/ aFindBackwards) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aFindBackwards);
	}

	public int /*long*/ SetFindBackwards(int /*long*/ aFindBackwards) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aFindBackwards);
	}

	public int /*long*/ GetWrapFind(int [] /*long*/ aWrapFind) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aWrapFind);
	}

	public int /*long*/ SetWrapFind(int /*long*/ aWrapFind) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress(), aWrapFind);
	}

	public int /*long*/ GetEntireWord(int [] /*long*/ aEntireWord) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aEntireWord);
	}

	public int /*long*/ SetEntireWord(int /*long*/ aEntireWord) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aEntireWord);
	}

	public int /*long*/ GetMatchCase(int [] /*long*/ aMatchCase) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress(), aMatchCase);
	}

	/**
	 * Index 14 is LAST_METHOD_ID itself, the last of the twelve.
	 */
	public int /*long*/ SetMatchCase(int /*long*/ aMatchCase) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aMatchCase);
	}


}
