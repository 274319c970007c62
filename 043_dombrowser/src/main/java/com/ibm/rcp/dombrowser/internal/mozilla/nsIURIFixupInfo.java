/*
 * Reads from, and in one case writes to, a native object through XPCOM.VtblCall slots 3 to 11,
 * passing the wrapped address first and returning that call's int. The getters come in two shapes.
 * Those taking an int array hand a Java array to the native side. GetKeywordProviderName,
 * GetKeywordAsSent and GetOriginalInput take a single address, so their results land in native
 * memory the caller supplies.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURIFixupInfo extends nsISupports {

  /**
   * Matches GetOriginalInput's slot, the highest one used here.
   */
  static final int LAST_METHOD_ID = 11;

  public static final String NS_IURIFIXUPINFO_IID_STRING = "4819f183-b532-4932-ac09-b309cd853be7";  //$NON-NLS-1$
  public static final nsID NS_IURIFIXUPINFO_IID = new nsID(NS_IURIFIXUPINFO_IID_STRING);

  public nsIURIFixupInfo(int /*long*/ address) {
    super(address);
  }

  public int /*long*/   GetConsumer(int /*long*/[] aConsumer) {
    return XPCOM.VtblCall(3, getAddress(), aConsumer);
  }

  /**
   * SetConsumer is the only method here that passes a value in rather than asking for one.
   */
  public int /*long*/   SetConsumer(int /*long*/ aConsumer) {
    return XPCOM.VtblCall(4, getAddress(), aConsumer);
  }

  public int /*long*/   GetPreferredURI(int /*long*/[] aPreferredURI) {
    return XPCOM.VtblCall(5, getAddress(), aPreferredURI);
  }

  public int /*long*/   GetFixedURI(int /*long*/[] aFixedURI) {
    return XPCOM.VtblCall(6, getAddress(), aFixedURI);
  }

  /**
   * Takes a plain int rather than an array, so nothing comes back through a Java array. The caller
   * passes an address and reads any result from native memory there.
   */
  public int /*long*/   GetKeywordProviderName(int /*long*/ aKeywordProviderName) {
    return XPCOM.VtblCall(7, getAddress(), aKeywordProviderName);
  }

  public int /*long*/   GetKeywordAsSent(int /*long*/ aKeywordAsSent) {
    return XPCOM.VtblCall(8, getAddress(), aKeywordAsSent);
  }

  public int /*long*/   GetFixupChangedProtocol(int /*long*/[] aFixupChangedProtocol) {
    return XPCOM.VtblCall(9, getAddress(), aFixupChangedProtocol);
  }

  public int /*long*/   GetFixupCreatedAlternateURI(int /*long*/[] aFixupCreatedAlternateURI) {
    return XPCOM.VtblCall(10, getAddress(), aFixupCreatedAlternateURI);
  }

  public int /*long*/   GetOriginalInput(int /*long*/ aOriginalInput) {
    return XPCOM.VtblCall(11, getAddress(), aOriginalInput);
  }

}
