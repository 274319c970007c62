/*
 * Wraps a native accessibility service object and forwards ten calls, in slots 3 to 12, through
 * XPCOM.VtblCall. Most calls return their answer in element 0 of a caller array. The string calls
 * take their aString target as a plain address instead. Numeric codes go in, and text comes back
 * through that address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleRetrieval extends nsISupports {

	static final int LAST_METHOD_ID = 12;
	
	public static final String NS_IACCESSIBLERETRIEVAL_IID_STRING = "17f86615-1a3d-4021-b227-3a2ef5cbffd8";
	public static final nsID NS_IACCESSIBLERETRIEVAL_IID =
		new nsID(NS_IACCESSIBLERETRIEVAL_IID_STRING);
	
	public nsIAccessibleRetrieval(int /*long*/ address) {
		super(address);
	}
	
	public int GetApplicationAccessible(int /*long*/ aApplicationAccessible[]) {
		return XPCOM.VtblCall(3, getAddress(), aApplicationAccessible);
	}

	public int GetAccessibleFor(int /*long*/ aNode, int /*long*/ _retval[]) {
		return XPCOM.VtblCall(4, getAddress(), aNode, _retval);
	}

	/**
	 * aString is a plain address and not an array, so the caller passes an existing native string
	 * object for the native side to fill. It does not receive a pointer back.
	 */
	public int GetStringRole(int /*long*/ aRole, int /*long*/ aString) {
		return XPCOM.VtblCall(5, getAddress(), aRole, aString);
	}

	/**
	 * Unlike the other string calls, this one takes two state words and returns its result through
	 * _retval[0].
	 */
	public int GetStringStates(int /*long*/ aStates, int /*long*/ aExtraStates, int /*long*/ _retval[]) {
		return XPCOM.VtblCall(6, getAddress(), aStates, aExtraStates, _retval);
	}

	public int GetStringEventType(int /*long*/ aEventType, int /*long*/ aString) {
		return XPCOM.VtblCall(7, getAddress(), aEventType, aString);
	}

	public int GetStringRelationType(int /*long*/ aRelationType, int /*long*/ aString) {
		return XPCOM.VtblCall(8, getAddress(), aRelationType, aString);
	}

	public int GetAccessibleFromCache(int /*long*/ aNode, int /*long*/ _retval[]) {
		return XPCOM.VtblCall(9, getAddress(), aNode, _retval);
	}

	public int CreateAccessiblePivot(int /*long*/ aRoot, int /*long*/ _retval[]) {
		return XPCOM.VtblCall(10, getAddress(), aRoot, _retval);
	}

	public int SetLogging(int /*long*/ aModules) {
		return XPCOM.VtblCall(11, getAddress(), aModules);
	}

	public int IsLogged(int /*long*/ aModule, int /*long*/ _retval[]) {
		return XPCOM.VtblCall(12, getAddress(), aModule, _retval);
	}

}
