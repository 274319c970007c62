/*
 * Passes string addresses, plus a charset given as a Java byte array, to XPCOM.VtblCall at slot 3
 * or 4 and returns that call's int. Results go to the native address given as _retval rather than
 * into a Java array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUTF8ConverterService extends nsISupports {

  static final int LAST_METHOD_ID = 4;

  public static final String NS_IUTF8CONVERTERSERVICE_IID_STRING = "249f52a3-2599-4b00-ba40-0481364831a2"; //$NON-NLS-1$
  public static final nsID NS_IUTF8CONVERTERSERVICE_IID = new nsID(NS_IUTF8CONVERTERSERVICE_IID_STRING);

  public nsIUTF8ConverterService(int /*long*/ address) {
    super(address);
  }

  /**
   * skipCheck and allowSubstitution travel as plain ints, so the caller encodes them as numbers
   * rather than Java booleans.
   */
  public int /*long*/   ConvertStringToUTF8(int /*long*/ aString, byte[] aCharset, int /*long*/ skipCheck, int /*long*/ allowSubstitution, int /*long*/ _retval) {
    return XPCOM.VtblCall(3, getAddress(), aString, aCharset, skipCheck, allowSubstitution, _retval);
  }

  public int /*long*/   ConvertURISpecToUTF8(int /*long*/ aSpec, byte[] aCharset, int /*long*/ _retval) {
    return XPCOM.VtblCall(4, getAddress(), aSpec, aCharset, _retval);
  }
}
