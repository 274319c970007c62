/*
 * Adds file-path, query, directory, file-name and spec-comparison calls on top of nsIURI, each
 * sending its slot index, the wrapped address and its arguments to XPCOM.VtblCall. Slots 36 to 47
 * come in getter/setter pairs, with the getter on the even index and the setter on the odd. Two
 * comparison getters sit at 48 and 49. Every index is hard-coded, so each must match the native
 * slot order exactly. No method takes an array; values pass through native addresses the caller
 * supplies.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURL extends nsIURI {

  /**
   * Equal to GetRelativeSpec's slot, the last one here. This class extends nsIURI, and its own
   * slots begin at 36 rather than 3.
   */
  static final int LAST_METHOD_ID = 49;

  public static final String NS_IURL_IID_STRING = "86adcd89-0b70-47a2-b0fe-5bb2c5f37e31"; //$NON-NLS-1$
  public static final nsID NS_IURL_IID = new nsID(NS_IURL_IID_STRING);

  public nsIURL(int /*long*/ address) {
    super(address);
  }

  /**
   * Getter and setter share one address-typed parameter. Whether it is read or written depends
   * only on the slot index, 36 or 37.
   */
  public int /*long*/   GetFilePath(int /*long*/ aFilePath) {
    return XPCOM.VtblCall(36, getAddress(), aFilePath);
  }

  public int /*long*/   SetFilePath(int /*long*/ aFilePath) {
    return XPCOM.VtblCall(37, getAddress(), aFilePath);
  }

  public int /*long*/   GetQuery(int /*long*/ aQuery) {
    return XPCOM.VtblCall(38, getAddress(), aQuery);
  }

  public int /*long*/   SetQuery(int /*long*/ aQuery) {
    return XPCOM.VtblCall(39, getAddress(), aQuery);
  }

  public int /*long*/   GetDirectory(int /*long*/ aDirectory) {
    return XPCOM.VtblCall(40, getAddress(), aDirectory);
  }

  public int /*long*/   SetDirectory(int /*long*/ aDirectory) {
    return XPCOM.VtblCall(41, getAddress(), aDirectory);
  }

  public int /*long*/   GetFileName(int /*long*/ aFileName) {
    return XPCOM.VtblCall(42, getAddress(), aFileName);
  }

  public int /*long*/   SetFileName(int /*long*/ aFileName) {
    return XPCOM.VtblCall(43, getAddress(), aFileName);
  }

  public int /*long*/   GetFileBaseName(int /*long*/ aFileBaseName) {
    return XPCOM.VtblCall(44, getAddress(), aFileBaseName);
  }

  public int /*long*/   SetFileBaseName(int /*long*/ aFileBaseName) {
    return XPCOM.VtblCall(45, getAddress(), aFileBaseName);
  }

  public int /*long*/   GetFileExtension(int /*long*/ aFileExtension) {
    return XPCOM.VtblCall(46, getAddress(), aFileExtension);
  }

  public int /*long*/   SetFileExtension(int /*long*/ aFileExtension) {
    return XPCOM.VtblCall(47, getAddress(), aFileExtension);
  }

  /**
   * Takes two addresses: the other URI to compare against, and the native location for the result.
   * GetRelativeSpec below has the same shape at slot 49.
   */
  public int /*long*/   GetCommonBaseSpec(int /*long*/ aURIToCompare, int /*long*/ aCommonSpec) {
    return XPCOM.VtblCall(48, getAddress(), aURIToCompare, aCommonSpec);
  }

  public int /*long*/   GetRelativeSpec(int /*long*/ aURIToCompare, int /*long*/ aRelativeSpec) {
    return XPCOM.VtblCall(49, getAddress(), aURIToCompare, aRelativeSpec);
  }

}
