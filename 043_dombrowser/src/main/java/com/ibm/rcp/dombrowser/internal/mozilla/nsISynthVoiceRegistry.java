/*
 * Wraps a native registry address and forwards nine operations to XPCOM.VtblCall as slots 3 to 11.
 * AddVoice, RemoveVoice and SetDefaultVoice change the registry. GetVoiceCount, GetVoice,
 * IsDefaultVoice, IsLocalVoice, GetVoiceLang and GetVoiceName read from it by index. Each method
 * returns the call's int result and keeps no Java-side state.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISynthVoiceRegistry extends nsISupports {

  /**
   * Equals the highest slot used, 11 by GetVoiceName; AddVoice starts the range at 3.
   */
  static final int LAST_METHOD_ID = 11;

  public nsISynthVoiceRegistry(int address) {
    super(address);
  }

  /**
   * aRetval is a plain int here, as in GetVoiceLang and GetVoice, while IsLocalVoice,
   * IsDefaultVoice and GetVoiceCount take an int[] for their result.
   */
  public int GetVoiceName(int aIndex, int aRetval) {
    return XPCOM.VtblCall(11, getAddress(), aIndex, aRetval);
  }

  public int GetVoiceLang(int aIndex, int aRetval) {
    return XPCOM.VtblCall(10, getAddress(), aIndex, aRetval);
  }

  public int IsLocalVoice(int aIndex, int[] aRetval) {
    return XPCOM.VtblCall(9, getAddress(), aIndex, aRetval);
  }

  public int IsDefaultVoice(int aIndex, int[] aRetval) {
    return XPCOM.VtblCall(8, getAddress(), aIndex, aRetval);
  }

  public int GetVoice(int aIndex, int aRetval) {
    return XPCOM.VtblCall(7, getAddress(), aIndex, aRetval);
  }

  public int GetVoiceCount(int[] aRetval) {
    return XPCOM.VtblCall(6, getAddress(), aRetval);
  }

  public int SetDefaultVoice(int aVoiceURI, int aIsDefault) {
    return XPCOM.VtblCall(5, getAddress(), aVoiceURI, aIsDefault);
  }

  public int RemoveVoice(int uri, int aService) {
    return XPCOM.VtblCall(4, getAddress(), uri, aService);
  }

  /**
   * Six ints are forwarded in the order given, after the wrapped address, as slot 3.
   */
  public int AddVoice(int aService, int aUri, int aName, int aLang, int aLocalService, int aQueued) {
    return XPCOM.VtblCall(3, getAddress(), aService, aUri, aName, aLang, aLocalService, aQueued);
  }

	public static final String NS_ISYNTHVOICEREGISTRY_IID_STRING = "dac09c3a-156e-4025-a4ab-bc88b0ea92e7";

  public static final nsID NS_ISYNTHVOICEREGISTRY_IID = new nsID(NS_ISYNTHVOICEREGISTRY_IID_STRING);

}
