/*
 * ReadLine passes the wrapped address, the line's native address and a Java int array to
 * XPCOM.VtblCall at slot 3. That is the only slot here, which matches LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUnicharLineInputStream extends nsISupports {

  static final int LAST_METHOD_ID = 3;

  public static final String NS_IUNICHARLINEINPUTSTREAM_IID_STRING = "67f42475-ba80-40f8-ac0b-649c89230184"; //$NON-NLS-1$
  public static final nsID NS_IUNICHARLINEINPUTSTREAM_IID = new nsID(NS_IUNICHARLINEINPUTSTREAM_IID_STRING);

  public nsIUnicharLineInputStream(int /*long*/ address) {
    super(address);
  }

  public int /*long*/   ReadLine(int /*long*/ aLine, int /*long*/[] _retval) {
    return XPCOM.VtblCall(3, getAddress(), aLine, _retval);
  }
}
