package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStackFrame extends nsISupports {

  static final int LAST_METHOD_ID = 15;
  
  public static final String NS_ISTACKFRAME_IID_STRING = "28bfb2a2-5ea6-4738-918b-049dc4d51f0b";
  
  public static final nsID NS_ISTACKFRAME_IID =
    new nsID(NS_ISTACKFRAME_IID_STRING);

  public nsIStackFrame(int /*long*/ address) {
    super(address);
  }

  public int GetLanguage(int[] aLanguage) {
    return XPCOM.VtblCall(3, getAddress(), aLanguage);
  }

  public int GetLanguageName(int /*long*/ aLanguageName) {
    return XPCOM.VtblCall(4, getAddress(), aLanguageName);
  }

  public int GetFilename(int /*long*/ aFilename) {
    return XPCOM.VtblCall(5, getAddress(), aFilename);
  }

  public int GetName(int /*long*/ aName) {
    return XPCOM.VtblCall(6, getAddress(), aName);
  }

  public int GetLineNumber(int[] aLineNumber) {
    return XPCOM.VtblCall(7, getAddress(), aLineNumber);
  }

  public int GetColumnNumber(int[] aColumnNumber) {
    return XPCOM.VtblCall(8, getAddress(), aColumnNumber);
  }

  public int GetSourceLine(int /*long*/ aSourceLine) {
    return XPCOM.VtblCall(9, getAddress(), aSourceLine);
  }

  public int GetAsyncCause(int /*long*/ aAsyncCause) {
    return XPCOM.VtblCall(10, getAddress(), aAsyncCause);
  }

  /**
   * The async caller's address lands in element 0 of the array.
   */
  public int GetAsyncCaller(int /*long*/[] aAsyncCaller) {
    return XPCOM.VtblCall(11, getAddress(), aAsyncCaller);
  }

  public int GetCaller(int /*long*/[] aCaller) {
    return XPCOM.VtblCall(12, getAddress(), aCaller);
  }

  public int GetFormattedStack(int /*long*/ aStack) {
    return XPCOM.VtblCall(13, getAddress(), aStack);
  }

  public int GetNativeSavedFrame(int /*long*/[] aNativeSavedFrame) {
    return XPCOM.VtblCall(14, getAddress(), aNativeSavedFrame);
  }

  /**
   * This is a separate method from Object.toString: it takes a native output address and returns a
   * status code.
   */
  public int ToString(int /*long*/ _retval) {
    return XPCOM.VtblCall(15, getAddress(), _retval);
  }
}
