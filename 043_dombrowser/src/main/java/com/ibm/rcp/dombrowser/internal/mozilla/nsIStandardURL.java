package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Extends nsIMutable, so Init sits at slot 5 rather than 3. LAST_METHOD_ID must stay equal to that
 * slot.
 */
public class nsIStandardURL extends nsIMutable {

  static final int LAST_METHOD_ID           = 5;
  
  public static final String NS_ISTANDARDURL_IID_STRING  = "babd6cca-ebe7-4329-967c-d6b9e33caa81";

  public static final int URLTYPE_STANDARD          = 1; // Standard URL, e.g. file, ftp, http
  public static final int URLTYPE_AUTHORITY         = 2; // URL containing user@host:port
  public static final int URLTYPE_NO_AUTHORITY      = 3; // URL containing only a path
  
  public static final nsID NS_ISTANDARDURL_IID  =
    new nsID(NS_ISTANDARDURL_IID_STRING);

  public nsIStandardURL(int /*long*/ address) {
    super(address);
  }

  /**
   * aOriginCharset is passed as a byte array. aSpec and aBaseURI are native pointers.
   */
  public int Init(int urlType, int defaultPort, int/*long*/ aSpec,
          byte[] aOriginCharset, int/*long*/ aBaseURI) {
    return XPCOM.VtblCall(5, getAddress(), urlType, defaultPort, aSpec, aOriginCharset, aBaseURI);
  }
}
