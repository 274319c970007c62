/*
 * Wraps a native update processor whose single method hands an update object's address to
 * XPCOM.VtblCall slot 3 and returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUpdateProcessor extends nsISupports {


static final int LAST_METHOD_ID = 3;


public static final String NS_IUPDATEPROCESSOR_IID_STRING = "74439497-d796-4915-8cef-3dfe43027e4d"; //$NON-NLS-1$

public static final nsID NS_IUPDATEPROCESSOR_IID = 
	new nsID(NS_IUPDATEPROCESSOR_IID_STRING);

public nsIUpdateProcessor(int /*long*/ address) {
	super(address);
}

public int ProcessUpdate(int /*long*/ update) {
	return XPCOM.VtblCall(3, getAddress(), update);
}

}
