package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Observe is the only method, at slot 3.
 */
public class nsIObserver extends nsISupports {
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IOBSERVER_IID_STRING = "DB242E01-E4D9-11d2-9DDE-000064657374";
	public static final nsID NS_IOBSERVER_IID = new nsID(NS_IOBSERVER_IID_STRING);
		
	public nsIObserver(int /*long*/ address){
		super(address);
	}

	/* void observe(in nsISupports aSubject, in char aTopic, in wchar aData); */
	public int /*long*/ Observe(int /*long*/ aSubject, byte[] aTopic, char[] aData) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aSubject, aTopic, aData);
	}
}
