/*
 * Wraps a native timing interface pointer held as an int address; each method forwards its
 * arguments unchanged to XPCOM.VtblCall with a fixed vtable slot from 3 to 41 and returns the int
 * that call gives. The slots run in declaration order, one per method, so inserting or reordering
 * a method here would shift every later index away from the layout the native side expects.
 * Getters take arrays where the matching setters take plain values.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITimedChannel extends nsISupports {
	/**
	 * Matches the highest vtable slot this class calls, 41 in GetRedirectEndTime.
	 */
	static final int LAST_METHOD_ID = 41;
	public static final String NS_ITIMEDCHANNEL_IID_STRING = "ca63784d-959c-4c3a-9a59-234a2a520de0"; //$NON-NLS-1$
	/**
	 * Built once at class load from the string constant above, so the string and nsID forms come
	 * from one source.
	 */
	public static final nsID NS_ITIMEDCHANNEL_IID = new nsID(
			NS_ITIMEDCHANNEL_IID_STRING);

	/**
	 * The address goes to the nsISupports constructor, and each method below reads the target back
	 * through getAddress.
	 */
	public nsITimedChannel(int address) {
		super(address);
	}

	/**
	 * Slots 3 and 4 form a get/set pair: the getter hands an int array to the native call, the
	 * setter a plain int.
	 */
	public int GetTimingEnabled(int[] aTimingEnabled) {
		return XPCOM.VtblCall(3, getAddress(), aTimingEnabled);
	}

	public int SetTimingEnabled(int aTimingEnabled) {
		return XPCOM.VtblCall(4, getAddress(), aTimingEnabled);
	}

	/**
	 * The redirect count uses short both as the array element type here and as the setter argument
	 * at slot 6.
	 */
	public int GetRedirectCount(short[] aRedirectCount) {
		return XPCOM.VtblCall(5, getAddress(), aRedirectCount);
	}

	public int SetRedirectCount(short aRedirectCount) {
		return XPCOM.VtblCall(6, getAddress(), aRedirectCount);
	}

	/**
	 * Stage getters at slots 7 to 16, 18, 27 and 28 take int arrays; the later getters ending in
	 * Time, at slots 29 to 41, take long arrays instead.
	 */
	public int GetChannelCreation(int[] aChannelCreation) {
		return XPCOM.VtblCall(7, getAddress(), aChannelCreation);
	}

	public int GetAsyncOpen(int[] aAsyncOpen) {
		return XPCOM.VtblCall(8, getAddress(), aAsyncOpen);
	}

	public int GetDomainLookupStart(int[] aDomainLookupStart) {
		return XPCOM.VtblCall(9, getAddress(), aDomainLookupStart);
	}

	public int GetDomainLookupEnd(int[] aDomainLookupEnd) {
		return XPCOM.VtblCall(10, getAddress(), aDomainLookupEnd);
	}

	public int GetConnectStart(int[] aConnectStart) {
		return XPCOM.VtblCall(11, getAddress(), aConnectStart);
	}

	public int GetConnectEnd(int[] aConnectEnd) {
		return XPCOM.VtblCall(12, getAddress(), aConnectEnd);
	}

	public int GetRequestStart(int[] aRequestStart) {
		return XPCOM.VtblCall(13, getAddress(), aRequestStart);
	}

	public int GetResponseStart(int[] aResponseStart) {
		return XPCOM.VtblCall(14, getAddress(), aResponseStart);
	}

	public int GetResponseEnd(int[] aResponseEnd) {
		return XPCOM.VtblCall(15, getAddress(), aResponseEnd);
	}

	public int GetRedirectStart(int[] aRedirectStart) {
		return XPCOM.VtblCall(16, getAddress(), aRedirectStart);
	}

	/**
	 * Redirect start and end are the only stages with setters, at slots 17 and 19, each placed
	 * right after its getter.
	 */
	public int SetRedirectStart(int aRedirectStart) {
		return XPCOM.VtblCall(17, getAddress(), aRedirectStart);
	}

	public int GetRedirectEnd(int[] aRedirectEnd) {
		return XPCOM.VtblCall(18, getAddress(), aRedirectEnd);
	}

	public int SetRedirectEnd(int aRedirectEnd) {
		return XPCOM.VtblCall(19, getAddress(), aRedirectEnd);
	}

	public int GetInitiatorType(int aInitiatorType) {
		return XPCOM.VtblCall(20, getAddress(), aInitiatorType);
	}

	public int SetInitiatorType(int aInitiatorType) {
		return XPCOM.VtblCall(21, getAddress(), aInitiatorType);
	}

	public int GetAllRedirectsSameOrigin(int[] aAllRedirectsSameOrigin) {
		return XPCOM.VtblCall(22, getAddress(), aAllRedirectsSameOrigin);
	}

	public int SetAllRedirectsSameOrigin(int aAllRedirectsSameOrigin) {
		return XPCOM.VtblCall(23, getAddress(), aAllRedirectsSameOrigin);
	}

	public int GetAllRedirectsPassTimingAllowCheck(
			int[] aAllRedirectsPassTimingAllowCheck) {
		return XPCOM.VtblCall(24, getAddress(), aAllRedirectsPassTimingAllowCheck);
	}

	public int SetAllRedirectsPassTimingAllowCheck(
			int aAllRedirectsPassTimingAllowCheck) {
		return XPCOM.VtblCall(25, getAddress(), aAllRedirectsPassTimingAllowCheck);
	}

	/**
	 * The only method here with two arguments: the principal goes first and the array second, in
	 * the order slot 26 receives them.
	 */
	public int TimingAllowCheck(int aPrincipal, int[] allow) {
		return XPCOM.VtblCall(26, getAddress(), aPrincipal, allow);
	}

	public int GetCacheReadStart(int[] aCacheReadStart) {
		return XPCOM.VtblCall(27, getAddress(), aCacheReadStart);
	}

	public int GetCacheReadEnd(int[] aCacheReadEnd) {
		return XPCOM.VtblCall(28, getAddress(), aCacheReadEnd);
	}

	/**
	 * First of thirteen long-array getters in consecutive slots 29 to 41, one slot per stage.
	 */
	public int GetChannelCreationTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(29, getAddress(), aTimeStamp);
	}

	public int GetAsyncOpenTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(30, getAddress(), aTimeStamp);
	}

	public int GetDomainLookupStartTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(31, getAddress(), aTimeStamp);
	}

	public int GetDomainLookupEndTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(32, getAddress(), aTimeStamp);
	}

	public int GetConnectStartTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(33, getAddress(), aTimeStamp);
	}

	public int GetConnectEndTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(34, getAddress(), aTimeStamp);
	}

	public int GetRequestStartTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(35, getAddress(), aTimeStamp);
	}

	public int GetResponseStartTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(36, getAddress(), aTimeStamp);
	}

	public int GetResponseEndTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(37, getAddress(), aTimeStamp);
	}

	public int GetCacheReadStartTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(38, getAddress(), aTimeStamp);
	}

	public int GetCacheReadEndTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(39, getAddress(), aTimeStamp);
	}

	public int GetRedirectStartTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(40, getAddress(), aTimeStamp);
	}

	public int GetRedirectEndTime(long[] aTimeStamp) {
		return XPCOM.VtblCall(41, getAddress(), aTimeStamp);
	}

}
