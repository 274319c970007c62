package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Base wrapper for download events, with one getter, GetEventType, on slot 3. nsIStkCallEvent and
 * nsIStkBrowserTerminationEvent extend it and number their own methods from 4.
 */
public class nsIStkDownloadEvent extends nsISupports {

  static final int LAST_METHOD_ID = 3;
  
  public static final String NS_ISTKDOWNLOADEVENT_IID_STRING = "0215d918-ee4a-11e4-9dcf-ab2c197c9211";
  
  public static final nsID NS_ISTKDOWNLOADEVENT_IID =
    new nsID(NS_ISTKDOWNLOADEVENT_IID_STRING);

  public nsIStkDownloadEvent(int /*long*/ address) {
    super(address);
  }

  public int GetEventType(short[] aType) {
    return XPCOM.VtblCall(3, getAddress(), aType);
  }
}
