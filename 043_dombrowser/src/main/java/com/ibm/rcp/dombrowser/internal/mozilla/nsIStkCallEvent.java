package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds getters on slots 4 to 6 to the download-event wrapper, whose last slot is 3. They read a
 * number, an issued-by-remote flag and an error.
 */
public class nsIStkCallEvent extends nsIStkDownloadEvent {

  static final int LAST_METHOD_ID = 6;
  
  public static final String NS_ISTKCALLEVENT_IID_STRING = "e47dfc98-ee51-11e4-a672-43216a0b375a";
  
  public static final nsID NS_ISTKCALLEVENT_IID =
    new nsID(NS_ISTKCALLEVENT_IID_STRING);

  public nsIStkCallEvent(int /*long*/ address) {
    super(address);
  }
  
  public int GetNumber(int /*long*/ aPtr) {
    return XPCOM.VtblCall(4, getAddress(), aPtr);
  }

  /**
   * The flag comes back as an int in element 0 of the array.
   */
  public int GetIsIssuedByRemote(int[] aMode) {
    return XPCOM.VtblCall(5, getAddress(), aMode);
  }
  
  public int GetError(int /*long*/ aPtr) {
    return XPCOM.VtblCall(6, getAddress(), aPtr);
  }
}
