/*
 * Forwards slots 3 to 10 of a native interface to XPCOM.VtblCall with the wrapped address, and
 * returns each native status. The Java side keeps no state between calls, so it neither enforces
 * nor checks any order among InitListBuild, AddListToBuild, CommitListBuild and AbortListBuild.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJumpListBuilder extends nsISupports {

	static final int LAST_METHOD_ID = 10;
	public static final String NS_IJUMPLISTBUILDER_IID_STRING = "1FE6A9CD-2B18-4dd5-A176-C2B32FA4F683"; //$NON-NLS-1$
	public static final nsID NS_IJUMPLISTBUILDER_IID = new nsID(NS_IJUMPLISTBUILDER_IID_STRING);

	/**
	 * Short codes of the same type as the aCatType parameter of AddListToBuild.
	 */
	public static final short JUMPLIST_CATEGORY_TASKS        = 0;
	public static final short JUMPLIST_CATEGORY_RECENT       = 1;
	public static final short JUMPLIST_CATEGORY_FREQUENT     = 2;
	public static final short JUMPLIST_CATEGORY_CUSTOMLIST   = 3;
	
public nsIJumpListBuilder(int /*long*/ address) {
	super(address);
}

/**
 * aAvailable and aMaxListItems use short arrays, unlike the int array that GetIsListCommitted
 * fills.
 */
public int /*long*/ GetAvailable(short[] aAvailable) {
	return XPCOM.VtblCall(3, getAddress(), aAvailable);
}

public int /*long*/ GetIsListCommitted(int /*long*/[] aIsListCommitted) {
	return XPCOM.VtblCall(4, getAddress(), aIsListCommitted);
}

public int /*long*/ GetMaxListItems(short[] aMaxListItems) {
	return XPCOM.VtblCall(5, getAddress(), aMaxListItems);
}

public int /*long*/ InitListBuild(int /*long*/ aRemovedItems, int /*long*/[] _retval) {
	return XPCOM.VtblCall(6, getAddress(), aRemovedItems, _retval);
}

/**
 * linkArray and customTitle are passed as native addresses, and the outcome lands in _retval.
 */
public int /*long*/ AddListToBuild(short aCatType, int /*long*/ linkArray, int /*long*/ customTitle, int /*long*/[] _retval) {
	return XPCOM.VtblCall(7, getAddress(), aCatType, linkArray, customTitle, _retval);
}

public int /*long*/ AbortListBuild() {
	return XPCOM.VtblCall(8, getAddress());
}

public int /*long*/ CommitListBuild(int /*long*/[] _retval) {
	return XPCOM.VtblCall(9, getAddress(), _retval);
}

public int /*long*/ DeleteActiveList(int /*long*/[] _retval) {
	return XPCOM.VtblCall(10, getAddress(), _retval);
}
	
}
