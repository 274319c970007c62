/*
 * Extends ScriptableWithNotXPCOM and carries on its slot numbering. Method3 uses the slot after
 * Method2's, nsISupports.LAST_METHOD_ID + 2, and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class ScriptableWithNotXPCOMBase extends ScriptableWithNotXPCOM {


static final int LAST_METHOD_ID = ScriptableWithNotXPCOM.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String SCRIPTABLEWITHNOTXPCOMBASE_IID_STRING = "4f06ec60-3bb3-4712-ab18-b2b595285558"; //$NON-NLS-1$
public static final nsID SCRIPTABLEWITHNOTXPCOMBASE_IID = new nsID(SCRIPTABLEWITHNOTXPCOMBASE_IID_STRING);

public ScriptableWithNotXPCOMBase(int /*long*/ address) {
	super(address);
}

public int Method3() {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress());
}

}
