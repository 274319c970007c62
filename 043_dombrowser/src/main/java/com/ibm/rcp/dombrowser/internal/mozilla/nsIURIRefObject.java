/*
 * Drives a native object through XPCOM.VtblCall slots 3 to 7, each call passing the wrapped
 * address first and returning that call's int. GetNode is the only method that takes a Java array.
 * The others pass plain addresses or, in Reset's case, nothing beyond the wrapped address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURIRefObject extends nsISupports {

  static final int LAST_METHOD_ID = 7;

  public static final String NS_IURIREFOBJECT_IID_STRING = "2226927e-1dd2-11b2-b57f-faab47288563"; //$NON-NLS-1$
  public static final nsID NS_IURIREFOBJECT_IID = new nsID(NS_IURIREFOBJECT_IID_STRING);

  public nsIURIRefObject(int /*long*/ address) {
    super(address);
  }

  public int /*long*/   GetNode(int /*long*/[] aNode) {
    return XPCOM.VtblCall(3, getAddress(), aNode);
  }

  public int /*long*/  SetNode(int /*long*/ aNode) {
    return XPCOM.VtblCall(4, getAddress(), aNode);
  }

  public int /*long*/  Reset() {
    return XPCOM.VtblCall(5, getAddress());
  }

  /**
   * Takes a plain address rather than an array, so the caller supplies the native location that
   * receives the result.
   */
  public int /*long*/  GetNextURI(int /*long*/ aURI) {
    return XPCOM.VtblCall(6, getAddress(), aURI);
  }

  /**
   * Passes two buffer addresses and a flag as ints, in this order, at slot 7.
   */
  public int /*long*/  RewriteAllURIs(int /*long*/ sourceBuffer, int /*long*/ destBuffer, int /*long*/ searchAbsoluteURIs) {
    return XPCOM.VtblCall(7, getAddress(), sourceBuffer, destBuffer, searchAbsoluteURIs);
  }
}
