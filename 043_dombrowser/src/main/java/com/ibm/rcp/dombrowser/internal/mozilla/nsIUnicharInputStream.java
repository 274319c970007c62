/*
 * Reads from a native object through XPCOM.VtblCall slots 3 to 6, returning that call's int each
 * time. Read, ReadSegments and ReadString each take an int array for their result. Close takes
 * nothing but the wrapped address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUnicharInputStream extends nsISupports {

  static final int LAST_METHOD_ID = 6;

  public static final String NS_IUNICHARINPUTSTREAM_IID_STRING = "d5e3bd80-6723-4b92-b0c9-22f6162fd94f"; //$NON-NLS-1$
  public static final nsID NS_IUNICHARINPUTSTREAM_IID = new nsID(NS_IUNICHARINPUTSTREAM_IID_STRING);

  public nsIUnicharInputStream(int /*long*/ address) {
    super(address);
  }

  public int /*long*/   Read(int /*long*/ aBuf, int /*long*/ aCount, int /*long*/[] _retval) {
    return XPCOM.VtblCall(3, getAddress(), aBuf, aCount, _retval);
  }

  /**
   * aWriter and aClosure are passed through as plain addresses; this wrapper neither calls nor
   * keeps them.
   */
  public int /*long*/   ReadSegments(int /*long*/ aWriter, int /*long*/ aClosure, int /*long*/ aCount, int /*long*/[] _retval) {
    return XPCOM.VtblCall(4, getAddress(), aWriter, aClosure, aCount, _retval);
  }

  /**
   * Argument order differs from Read: the count comes first and the buffer address second.
   */
  public int /*long*/   ReadString(int /*long*/ count, int /*long*/ aBuf, int /*long*/[] _retval) {
    return XPCOM.VtblCall(5, getAddress(), count, aBuf, _retval);
  }

  public int /*long*/   Close() {
    return XPCOM.VtblCall(6, getAddress());
  }
}
