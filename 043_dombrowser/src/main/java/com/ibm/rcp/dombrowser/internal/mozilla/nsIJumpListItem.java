/*
 * Base wrapper for the jump-list item types, forwarding slots 3 and 4 to XPCOM.VtblCall.
 * Subclasses add their own slots from 5 onward.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJumpListItem extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IJUMPLISTITEM_IID_STRING = "ACB8FB3C-E1B0-4044-8A50-E52C3E7C1057"; //$NON-NLS-1$
	public static final nsID NS_IJUMPLISTITEM_IID = new nsID(NS_IJUMPLISTITEM_IID_STRING);

	/**
	 * Short codes of the same type that GetType writes into aJumpListType.
	 */
	public static final short JUMPLIST_ITEM_EMPTY     = 0;
	public static final short JUMPLIST_ITEM_SEPARATOR = 1;
	public static final short JUMPLIST_ITEM_LINK      = 2;
	public static final short JUMPLIST_ITEM_SHORTCUT  = 3;

public nsIJumpListItem(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetType(short[] aJumpListType) {
	return XPCOM.VtblCall(3, getAddress(), aJumpListType);
}

/**
 * item is the address of the other native object to compare, and the answer comes back in _retval.
 */
public int /*long*/ Equals(int /*long*/ item, int /*long*/[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), item, _retval);
}

}
