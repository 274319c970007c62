/*
 * FindAddonId and InsertPath call vtable slots 3 and 4, written as literal numbers rather than
 * worked out from LAST_METHOD_ID. Changing LAST_METHOD_ID therefore does not move these calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class amIAddonPathService extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2; //$NON-NLS-1$

public static final String AMIADDONPATHSERVICE_IID_STRING = "fcd9e270-dfb1-11e3-8b68-0800200c9a66"; //$NON-NLS-1$
public static final nsID AMIADDONPATHSERVICE_IID = new nsID(AMIADDONPATHSERVICE_IID_STRING); //$NON-NLS-1$

public amIAddonPathService(int /*long*/ address) {
  super(address);
}

public int FindAddonId(int /*long*/ aPath, int /*long*/ _retval) {
  return XPCOM.VtblCall(3, getAddress(), aPath, _retval);
}

public int InsertPath(int /*long*/ aPath, int /*long*/ aAddonId) {
  return XPCOM.VtblCall(4, getAddress(), aPath, aAddonId);
}

}
