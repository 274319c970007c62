/*
 * Wraps a native search-process interface in slots 3 to 13, reached through XPCOM.VtblCall. Flag
 * getters and setters come first, then the synchronous, asynchronous, stop and step calls. Indexed
 * accessors for string, signed and unsigned results close the set.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class inISearchProcess extends nsISupports {

	static final int LAST_METHOD_ID = 13;

	public static final String INISEARCHPROCESS_IID_STRING = "D5FA765B-2448-4686-B7C1-5FF13ACB0FC9"; //$NON-NLS-1$
	public static final nsID INISEARCHPROCESS_IID = new nsID(INISEARCHPROCESS_IID_STRING);

	public inISearchProcess(int /*long*/ address) {
		super(address);
	}
	public int GetIsActive(int /*long*/[] active) {
		return XPCOM.VtblCall(3, getAddress(), active);
	}
	public int GetResultCount(int /*long*/[] count) {
		return XPCOM.VtblCall(4, getAddress(), count);
	}
	public int GetHoldResults(int /*long*/[] hold) {
		return XPCOM.VtblCall(5, getAddress(), hold);
	}
	public int SetHoldResults(int /*long*/ hold) {
		return XPCOM.VtblCall(6, getAddress(), hold);
	}
	/**
	 * SearchSync passes no arguments, while SearchAsync in the next slot passes an observer
	 * address.
	 */
	public int SearchSync() {
		return XPCOM.VtblCall(7, getAddress());
	}
	public int SearchAsync(int /*long*/ observer) {
		return XPCOM.VtblCall(8, getAddress(), observer);
	}
	public int SearchStop() {
		return XPCOM.VtblCall(9, getAddress());
	}
	/**
	 * One step reports in more[0] whether more remains, so a caller can loop until that value
	 * signals the end.
	 */
	public int SearchStep(int /*long*/[] more) {
		return XPCOM.VtblCall(10, getAddress(), more);
	}
	/**
	 * The string form passes result as a raw address, while the two numeric forms use int[]
	 * arrays.
	 */
	public int GetStringResultAt(int /*long*/ index, int /*long*/ result) {
		return XPCOM.VtblCall(11, getAddress(), index, result);
	}
	public int GetIntResultAt(int /*long*/ index, int /*long*/[] result) {
		return XPCOM.VtblCall(12, getAddress(), index, result);
	}
	public int GetUIntResultAt(int /*long*/ index, int /*long*/[] result) {
		return XPCOM.VtblCall(13, getAddress(), index, result);
	}
}
