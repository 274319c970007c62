/*
 * Wraps a native HTTP channel object, held at a raw address, so that Java code can call its
 * methods. Each method forwards to XPCOM.VtblCall with a fixed vtable slot, the address from
 * getAddress() and its own arguments. It returns the native status code unchanged. Slots run one
 * per method in declaration order, from 38 to 72. Getters get their results back through
 * caller-supplied arrays or addresses, never through the return value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIHttpChannel extends nsIChannel {
	/**
	 * Textual interface identifier. It is parsed into an nsID once, when the class loads, and
	 * stored in the field below.
	 */
	public static final String NS_IHTTPCHANNEL_IID_STRING = "b2596105-3d0d-4e6a-824f-0539713bb879";
	public static final nsID NS_IHTTPCHANNEL_IID = new nsID(NS_IHTTPCHANNEL_IID_STRING);
	/**
	 * Equals the highest slot any method here calls: SetSchedulingContextID uses 72.
	 */
	static final int LAST_METHOD_ID = 72;

	/**
	 * Referrer policy codes passed to SetReferrerWithPolicy and read back by GetReferrerPolicy.
	 * DEFAULT and NO_REFERRER_WHEN_DOWNGRADE both hold 0, so the native side receives the same
	 * value for either one.
	 */
	public static final int REFERRER_POLICY_DEFAULT = 0;

	public static final int REFERRER_POLICY_NO_REFERRER_WHEN_DOWNGRADE = 0;

	public static final int REFERRER_POLICY_NO_REFERRER = 1;

	public static final int REFERRER_POLICY_ORIGIN = 2;

	public static final int REFERRER_POLICY_ORIGIN_WHEN_XORIGIN = 3;

	public static final int REFERRER_POLICY_UNSAFE_URL = 4;

/**
 * The address is handed to the superclass, and every method reads it back through getAddress().
 * Nothing here checks it, so a zero or stale address is only passed on when a method runs.
 */
public nsIHttpChannel(int /*long*/ address) {
	super(address);
}

/**
 * Slot 38. The argument is a caller-owned address passed straight through; the Java side never
 * reads what the native call leaves there.
 */
public int /*long*/ GetRequestMethod(int /*long*/ aRequestMethod) {
	return XPCOM.VtblCall(38, getAddress(), aRequestMethod);
}

public int /*long*/ SetRequestMethod(int /*long*/ aRequestMethod) {
	return XPCOM.VtblCall(39, getAddress(), aRequestMethod);
}

/**
 * The result comes back through the aReferrer array. The int returned is only the status code.
 */
public int /*long*/ GetReferrer(int /*long*/[] aReferrer) {
	return XPCOM.VtblCall(40, getAddress(), aReferrer);
}

public int /*long*/ SetReferrer(int /*long*/ aReferrer) {
	return XPCOM.VtblCall(41, getAddress(), aReferrer);
}

public int /*long*/ GetReferrerPolicy(int[] aReferrerPolicy) {
	return XPCOM.VtblCall(42, getAddress(), aReferrerPolicy);
}

/**
 * Takes one of the REFERRER_POLICY_* codes. For example, SetReferrerWithPolicy(uri,
 * REFERRER_POLICY_ORIGIN) sends 2 to slot 43. Values outside 0 to 4 are not rejected here.
 */
public int /*long*/ SetReferrerWithPolicy(int /*long*/ aReferrer, int aReferrerPolicy) {
	return XPCOM.VtblCall(43, getAddress(), aReferrer, aReferrerPolicy);
}

public int /*long*/ GetProtocolVersion(int /*long*/ aProtocolVersion) {
	return XPCOM.VtblCall(44, getAddress(), aProtocolVersion);
}

/**
 * Sizes use long[] so that 64-bit counts fit. The same pattern holds for the decoded and encoded
 * body sizes at slots 46 and 47.
 */
public int /*long*/ GetTransferSize(long[] aTransferSize) {
	return XPCOM.VtblCall(45, getAddress(), aTransferSize);
}

public int /*long*/ GetDecodedBodySize(long[] aDecodedBodySize) {
	return XPCOM.VtblCall(46, getAddress(), aDecodedBodySize);
}

public int /*long*/ GetEncodedBodySize(long[] aEncodedBodySize) {
	return XPCOM.VtblCall(47, getAddress(), aEncodedBodySize);
}

public int /*long*/ GetRequestHeader(int /*long*/ aHeader, int /*long*/ aValue) {
	return XPCOM.VtblCall(48, getAddress(), aHeader, aValue);
}

/**
 * aMerge travels as a plain int. No check that it is 0 or 1 happens on the Java side.
 */
public int /*long*/ SetRequestHeader(int /*long*/ aHeader, int /*long*/ aValue, int aMerge) {
	return XPCOM.VtblCall(49, getAddress(), aHeader, aValue, aMerge);
}

public int /*long*/ SetEmptyRequestHeader(int /*long*/ aHeader) {
	return XPCOM.VtblCall(50, getAddress(), aHeader);
}

public int /*long*/ VisitRequestHeaders(int /*long*/ aVisitor) {
	return XPCOM.VtblCall(51, getAddress(), aVisitor);
}

public int /*long*/ VisitNonDefaultRequestHeaders(int /*long*/ aVisitor) {
	return XPCOM.VtblCall(52, getAddress(), aVisitor);
}

/**
 * Flag attributes like this one pair an int[] getter with a plain int setter, here at slots 53 and
 * 54.
 */
public int /*long*/ GetAllowPipelining(int[] aAllowPipelining) {
	return XPCOM.VtblCall(53, getAddress(), aAllowPipelining);
}

public int /*long*/ SetAllowPipelining(int aAllowPipelining) {
	return XPCOM.VtblCall(54, getAddress(), aAllowPipelining);
}

public int /*long*/ GetAllowSTS(int[] aAllowSTS) {
	return XPCOM.VtblCall(55, getAddress(), aAllowSTS);
}

public int /*long*/ SetAllowSTS(int aAllowSTS) {
	return XPCOM.VtblCall(56, getAddress(), aAllowSTS);
}

public int /*long*/ GetRedirectionLimit(int[] aRedirectionLimit) {
	return XPCOM.VtblCall(57, getAddress(), aRedirectionLimit);
}

public int /*long*/ SetRedirectionLimit(int aRedirectionLimit) {
	return XPCOM.VtblCall(58, getAddress(), aRedirectionLimit);
}

public int /*long*/ GetResponseStatus(int[] aResponseStatus) {
	return XPCOM.VtblCall(59, getAddress(), aResponseStatus);
}

public int /*long*/ GetResponseStatusText(int /*long*/ aResponseStatusText) {
	return XPCOM.VtblCall(60, getAddress(), aResponseStatusText);
}

public int /*long*/ GetRequestSucceeded(int[] aRequestSucceeded) {
	return XPCOM.VtblCall(61, getAddress(), aRequestSucceeded);
}

public int /*long*/ GetIsMainDocumentChannel(int[] aIsMainDocumentChannel) {
	return XPCOM.VtblCall(62, getAddress(), aIsMainDocumentChannel);
}

public int /*long*/ SetIsMainDocumentChannel(int aIsMainDocumentChannel) {
	return XPCOM.VtblCall(63, getAddress(), aIsMainDocumentChannel);
}

/**
 * Same call shape as the request-header pair at slots 48 and 49, but against slots 64 and 65.
 */
public int /*long*/ GetResponseHeader(int /*long*/ header, int /*long*/ _retval) {
	return XPCOM.VtblCall(64, getAddress(), header, _retval);
}

public int /*long*/ SetResponseHeader(int /*long*/ header, int /*long*/ value, int merge) {
	return XPCOM.VtblCall(65, getAddress(), header, value, merge);
}

public int /*long*/ VisitResponseHeaders(int /*long*/ aVisitor) {
	return XPCOM.VtblCall(66, getAddress(), aVisitor);
}

/**
 * The answer comes back in the _retval array. The three cache-related checks use consecutive
 * slots, 67 to 69.
 */
public int /*long*/ IsNoStoreResponse(int[] _retval) {
	return XPCOM.VtblCall(67, getAddress(), _retval);
}

public int /*long*/ IsNoCacheResponse(int[] _retval) {
	return XPCOM.VtblCall(68, getAddress(), _retval);
}

public int /*long*/ IsPrivateResponse(int[] _retval) {
	return XPCOM.VtblCall(69, getAddress(), _retval);
}

public int /*long*/ RedirectTo(int /*long*/ newURI) {
	return XPCOM.VtblCall(70, getAddress(), newURI);
}

public int /*long*/ GetSchedulingContextID(int /*long*/ aSchedulingContextID) {
	return XPCOM.VtblCall(71, getAddress(), aSchedulingContextID);
}

/**
 * The setter passes an nsID object, while the getter at slot 71 passes a raw address. The two
 * accessors use different Java types for the same attribute.
 */
public int /*long*/ SetSchedulingContextID(nsID aSchedulingContextID) {
	return XPCOM.VtblCall(72, getAddress(), aSchedulingContextID);
}

}
