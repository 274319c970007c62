/*
 * Exposes three slots on a native manager: one fills an int array, and the other two add or remove
 * a listener given by address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWorkerDebuggerManager extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IWORKERDEBUGGERMANAGER_IID_STRING = "056d7918-dc86-452a-b4e6-86da3405f015"; //$NON-NLS-1$
	public static final nsID NS_IWORKERDEBUGGERMANAGER_IID = new nsID(NS_IWORKERDEBUGGERMANAGER_IID_STRING);

	public nsIWorkerDebuggerManager(int address) {
		super(address);
	}
 
	/**
	 * aEnumerator is an array so the native side can write a result back into it; this method does
	 * nothing further with it.
	 */
	public int GetWorkerDebuggerEnumerator(int[] aEnumerator) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aEnumerator);
	}
 
	public int AddListener(int aListener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aListener);
	}
 
	public int RemoveListener(int aListener) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aListener);
	}

}
