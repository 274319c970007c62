/*
 * Wraps a native service whose one method, Make at index 3, receives a topic and a value and
 * returns a new object handle through _retval.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFinalizationWitnessService extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;	
	public static final String NS_IFINALIZATIONWITNESSSERVICE_IID_STRING = "15686f9d-483e-4361-98cd-37f1e8f1e61d"; //$NON-NLS-1$
	public static final nsID NS_IFINALIZATIONWITNESSSERVICE_IID = new nsID(NS_IFINALIZATIONWITNESSSERVICE_IID_STRING);

	public nsIFinalizationWitnessService(int /*long*/ address) {
		super(address);
	}

	/**
	 * topic (byte[]) and value (char[]) are passed exactly as given. No terminator or encoding
	 * step is added in Java.
	 */
	public int /*long*/ Make(byte [] topic, char [] value, int [] /*long*/ _retval) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), topic, value, _retval);
	}

}
