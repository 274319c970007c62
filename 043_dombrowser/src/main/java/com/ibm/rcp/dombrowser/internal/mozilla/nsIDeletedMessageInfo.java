/*
 * Wraps a native object with two getters, at slots 3 and 4, that pass an int[] argument and
 * getAddress() to XPCOM.VtblCall and return its int; LAST_METHOD_ID is the higher slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDeletedMessageInfo extends nsISupports {
	
	static final int LAST_METHOD_ID = 4; 
	
	public static final String NS_IDELETEDMESSAGEINFO_IID_STRING = "174139d8-00e1-11e4-818a-f38357d90920"; //$NON-NLS-1$
	
	public static final nsID NS_IDELETEDMESSAGEINFO_IID = new nsID(NS_IDELETEDMESSAGEINFO_IID_STRING);
	
	public nsIDeletedMessageInfo(int /*long*/ address) {
		super(address);
	}	
	
	public int GetDeletedMessageIds(int[] arg0) {
		return XPCOM.VtblCall(3, getAddress(), arg0);
	}
	
	public int GetDeletedThreadIds(int[] arg0) {
		return XPCOM.VtblCall(4, getAddress(), arg0);
	}
	
}
