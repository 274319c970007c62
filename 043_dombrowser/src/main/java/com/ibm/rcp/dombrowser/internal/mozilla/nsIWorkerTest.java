/*
 * Drives a native test object through four slots just past nsISupports: send a message, terminate,
 * and get or set a callback value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWorkerTest extends nsISupports {
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IWORKERTEST_IID_STRING = "887a0614-a0f0-4c0e-80e0-cf31e6d4e286"; //$NON-NLS-1$
	public static final nsID NS_IWORKERTEST_IID = new nsID(NS_IWORKERTEST_IID_STRING);
		
	public nsIWorkerTest(int address) {
		super(address);
	}
	
	public int PostMessage(int message){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), message);
	}
	
	public int Terminate(){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
	}
	
	/**
	 * aCallback is an array so a value can be read back, while SetCallback takes a plain int;
	 * neither wraps the value in an nsIWorkerTestCallback object.
	 */
	public int GetCallback(int[] aCallback){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aCallback);
	}
	
	public int SetCallback(int aCallback){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aCallback);
	}
}
