/*
 * Wraps a native listener that has one method, in slot one past nsISupports. It is called with a
 * result object's address, a string's address and a removal flag passed as an int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAutoCompleteSimpleResultListener extends nsISupports {
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public static final String NS_IAUTOCOMPLETESIMPLERESULTLISTENER_IID_STRING = "004efdc5-1989-4874-8a7a-345bf2fa33af"; //$NON-NLS-1$
	public static final nsID NS_IAUTOCOMPLETESIMPLERESULTLISTENER_IID= new nsID(NS_IAUTOCOMPLETESIMPLERESULTLISTENER_IID_STRING);

	public nsIAutoCompleteSimpleResultListener(int address) {
		super(address);
	}

	/* void onValueRemoved (in nsIAutoCompleteResult result, in AString value, in boolean removeFromDatabase); */
	public int OnValueRemoved(int result, int value, int removeFromDatabase) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), result, value, removeFromDatabase);
	}
}
