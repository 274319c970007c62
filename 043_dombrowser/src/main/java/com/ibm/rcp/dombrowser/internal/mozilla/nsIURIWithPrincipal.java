/*
 * Exposes two getters on a native object, each passing the wrapped address and a caller-supplied
 * int array to XPCOM.VtblCall at slot 3 or 4 and returning that call's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURIWithPrincipal extends nsISupports {

  /**
   * Highest slot used here, GetPrincipalUri's.
   */
  static final int LAST_METHOD_ID = 4;

  public static final String NS_IURIWITHPRINCIPAL_IID_STRING = "626a5c0c-bfd8-4531-8b47-a8451b0daa33"; //$NON-NLS-1$
  public static final nsID NS_IURIWITHPRINCIPAL_IID = new nsID(NS_IURIWITHPRINCIPAL_IID_STRING);

  public nsIURIWithPrincipal(int /*long*/ address) {
    super(address);
  }

  public int /*long*/   GetPrincipal(int /*long*/[] aPrincipal) {
    return XPCOM.VtblCall(3, getAddress(), aPrincipal);
  }

  public int /*long*/   GetPrincipalUri(int /*long*/[] aPrincipalUri) {
    return XPCOM.VtblCall(4, getAddress(), aPrincipalUri);
  }
}
