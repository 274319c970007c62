/*
 * Asks a native object for another interface, named by its nsID, through the slot one past
 * nsISupports. The int[] and long[] overloads reach the same slot and differ only in the array
 * handed over for the returned pointer.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Gives another interface of the same object or of one it stands for.
 */
public class nsIInterfaceRequestor extends nsISupports {

	public static final String NS_IINTERFACEREQUESTOR_IID_STRING = "033a1470-8b2a-11d3-af88-00a024ffc08c";
	public static final nsID NS_IINTERFACEREQUESTOR_IID = new nsID(NS_IINTERFACEREQUESTOR_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public nsIInterfaceRequestor(long address) {
		super(address);
	}

	public int GetInterface(nsID uuid, int[] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), uuid, result);
	}

	public int GetInterface(nsID uuid, long[] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), uuid, result);
	}
}
