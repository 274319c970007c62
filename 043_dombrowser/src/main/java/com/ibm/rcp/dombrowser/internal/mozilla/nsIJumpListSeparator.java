/*
 * Adds no slots to nsIJumpListItem: LAST_METHOD_ID stays 4, so only the inherited GetType and
 * Equals are callable.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIJumpListSeparator extends nsIJumpListItem {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IJUMPLISTSEPARATOR_IID_STRING = "69A2D5C5-14DC-47da-925D-869E0BD64D27"; //$NON-NLS-1$
	public static final nsID NS_IJUMPLISTSEPARATOR_IID = new nsID(NS_IJUMPLISTSEPARATOR_IID_STRING);

public nsIJumpListSeparator(int /*long*/ address) {
	super(address);
}
	
}
