/*
 * Forwards three calls on a wrapped native address to XPCOM.VtblCall. GetMainThreadOnly is slot 3,
 * GetPACURI slot 4 and GetProxyForURI slot 5. Each returns the call's int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISystemProxySettings extends nsISupports {

  /**
   * Equals the highest slot used, 5 by GetProxyForURI.
   */
  static final int LAST_METHOD_ID = 5;

  public nsISystemProxySettings(int address) {
    super(address);
  }

  /**
   * _retval is passed as a plain int, not an array, unlike the int[] taken by GetMainThreadOnly.
   */
  public int GetProxyForURI(int aSpec, int aScheme, int aHost, int aPort, int _retval) {
    return XPCOM.VtblCall(5, getAddress(), aSpec, aScheme, aHost, aPort, _retval);
  }

  public int GetPACURI(int aPacURI) {
    return XPCOM.VtblCall(4, getAddress(), aPacURI);
  }

  public int GetMainThreadOnly(int[] aMainThreadOnly) {
    return XPCOM.VtblCall(3, getAddress(), aMainThreadOnly);
  }

	public static final String NS_ISYSTEMPROXYSETTINGS_IID_STRING = "971591cd-277e-409a-bbf6-0a79879cd307";

  public static final nsID NS_ISYSTEMPROXYSETTINGS_IID = new nsID(NS_ISYSTEMPROXYSETTINGS_IID_STRING);

}
