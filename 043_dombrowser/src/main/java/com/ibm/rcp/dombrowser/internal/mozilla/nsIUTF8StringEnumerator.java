/*
 * HasMore hands a Java int array to XPCOM.VtblCall at slot 3. GetNext at slot 4 passes a plain
 * address instead, so its result lands in native memory rather than in a Java array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUTF8StringEnumerator extends nsISupports {

  static final int LAST_METHOD_ID = 4;

  public static final String NS_IUTF8STRINGENUMERATOR_IID_STRING = "9bdf1010-3695-4907-95ed-83d0410ec307"; //$NON-NLS-1$
  public static final nsID NS_IUTF8STRINGENUMERATOR_IID = new nsID(NS_IUTF8STRINGENUMERATOR_IID_STRING);

  public nsIUTF8StringEnumerator(int /*long*/ address) {
    super(address);
  }

  public int /*long*/   HasMore(int /*long*/[] _retval) {
    return XPCOM.VtblCall(3, getAddress(), _retval);
  }

  public int /*long*/   GetNext(int /*long*/ _retval) {
    return XPCOM.VtblCall(4, getAddress(), _retval);
  }
}
