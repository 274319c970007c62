package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Wraps a native nsIURLFormatter. Its two methods use slots 3 and 4.
 */
public class nsIURLFormatter extends nsISupports {

  static final int LAST_METHOD_ID = 4;

  public static final String NS_IURLFORMATTER_IID_STRING = "4ab31d30-372d-11db-a98b-0800200c9a66"; //$NON-NLS-1$
  public static final nsID NS_IURLFORMATTER_IID = new nsID(NS_IURLFORMATTER_IID_STRING);

  public nsIURLFormatter(int /*long*/ address) {
    super(address);
  }

  /**
   * _retval is the address of a native string that receives the formatted text.
   */
  public int /*long*/   FormatURL(int /*long*/ aFormat, int /*long*/ _retval) {
    return XPCOM.VtblCall(3, getAddress(), aFormat, _retval);
  }

  public int /*long*/   FormatURLPref(int /*long*/ aFormat, int /*long*/ _retval) {
    return XPCOM.VtblCall(4, getAddress(), aFormat, _retval);
  }
}
