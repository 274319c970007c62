/*
 * Writes to a native object through XPCOM.VtblCall slots 3 to 6. Write takes a buffer address and
 * a count, and WriteString takes a string address; both also take an int array for their result.
 * Flush and Close take only the wrapped address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUnicharOutputStream extends nsISupports {

  static final int LAST_METHOD_ID = 6;

  public static final String NS_IUNICHAROUTPUTSTREAM_IID_STRING = "2d00b1bb-8b21-4a63-bcc6-7213f513ac2e"; //$NON-NLS-1$
  public static final nsID NS_IUNICHAROUTPUTSTREAM_IID = new nsID(NS_IUNICHAROUTPUTSTREAM_IID_STRING);

  public nsIUnicharOutputStream(int /*long*/ address) {
    super(address);
  }

  public int /*long*/   Write(int /*long*/ aBuf, int /*long*/ aCount, int /*long*/[] _retval) {
    return XPCOM.VtblCall(3, getAddress(), aBuf, aCount, _retval);
  }

  public int /*long*/   WriteString(int /*long*/ string_, int /*long*/[] _retval) {
    return XPCOM.VtblCall(4, getAddress(), string_, _retval);
  }

  /**
   * Flush sits at slot 5, before Close at 6. Nothing in this class requires calling either one, or
   * calling them in any order.
   */
  public int /*long*/   Flush() {
    return XPCOM.VtblCall(5, getAddress());
  }

  public int /*long*/   Close() {
    return XPCOM.VtblCall(6, getAddress());
  }
}
