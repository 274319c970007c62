/*
 * OnWebInstallOriginBlocked calls the slot after nsISupports, passing the browser, URL, mime type,
 * start time and a result array, and returns the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class amIWebInstallListener2 extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1; //$NON-NLS-1$

public static final String AMIWEBINSTALLLISTENER2_IID_STRING = "a80b89ad-bb1a-4c43-9cb7-3ae656556f78"; //$NON-NLS-1$
public static final nsID AMIWEBINSTALLLISTENER2_IID = new nsID(AMIWEBINSTALLLISTENER2_IID_STRING);

public amIWebInstallListener2(int /*long*/ address) {
  super(address);
}

public int OnWebInstallOriginBlocked(int /*long*/ aBrowser, int /*long*/ aURL, int /*long*/ aMimetype, int /*long*/ aStartTime, int[] result)
{
  return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aBrowser, aURL, aMimetype, aStartTime, result);
}

}
