/*
 * Adds one method in the slot after nsISupports. Method2 ignores the status code that VtblCall
 * returns, so callers cannot see whether the native call failed.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class ScriptableWithNotXPCOM extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String SCRIPTABLEWITHNOTXPCOM_IID_STRING = "237d01a3-771e-4c6e-adf9-c97f9aab2950"; //$NON-NLS-1$
public static final nsID SCRIPTABLEWITHNOTXPCOM_IID = new nsID(SCRIPTABLEWITHNOTXPCOM_IID_STRING);

public ScriptableWithNotXPCOM(int /*long*/ address) {
	super(address);
}

public void Method2() {
	XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
}

}
