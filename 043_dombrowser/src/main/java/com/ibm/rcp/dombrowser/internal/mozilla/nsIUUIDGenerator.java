/*
 * Both methods pass the wrapped address and a caller-supplied native address to XPCOM.VtblCall,
 * GenerateUUID at slot 3 and GenerateUUIDInPlace at slot 4, and return that call's int unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUUIDGenerator extends nsISupports {

  static final int LAST_METHOD_ID = 4;

  public static final String NS_IUUIDGENERATOR_IID_STRING = "138ad1b2-c694-41cc-b201-333ce936d8b8"; //$NON-NLS-1$
  public static final nsID NS_IUUIDGENERATOR_IID = new nsID(NS_IUUIDGENERATOR_IID_STRING);

  public nsIUUIDGenerator(int /*long*/ address) {
    super(address);
  }

  public int /*long*/   GenerateUUID(int /*long*/ _retval) {
    return XPCOM.VtblCall(3, getAddress(), _retval);
  }

  /**
   * Same argument shape as GenerateUUID; only the slot index differs.
   */
  public int /*long*/   GenerateUUIDInPlace(int /*long*/ _retval) {
    return XPCOM.VtblCall(4, getAddress(), _retval);
  }
}
