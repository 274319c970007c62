/*
 * Java handle on a native speech task callback that forwards pause, resume, cancel and
 * volume-change notices through vtable slots 3 to 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISpeechTaskCallback extends nsISupports {

  static final int LAST_METHOD_ID = 6;
  
  public static final String NS_ISPEECHTASKCALLBACK_IID_STRING = "c576de0c-8a3d-4570-be7e-9876d3e5bed2";
  
  public static final nsID NS_ISPEECHTASKCALLBACK_IID =
    new nsID(NS_ISPEECHTASKCALLBACK_IID_STRING);

  public nsISpeechTaskCallback(int /*long*/ address) {
    super(address);
  }

  public int OnPause() {
    return XPCOM.VtblCall(3, getAddress());
  }

  public int OnResume() {
    return XPCOM.VtblCall(4, getAddress());
  }

  public int OnCancel() {
    return XPCOM.VtblCall(5, getAddress());
  }

  /**
   * The volume goes to native code as a float, and no range check is made here.
   */
  public int OnVolumeChanged(float aVolume) {
    return XPCOM.VtblCall(6, getAddress(), aVolume);
  }
}
