package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds one getter to the download-event wrapper, on slot 4, just after the parent's slot 3.
 */
public class nsIStkBrowserTerminationEvent extends nsIStkDownloadEvent {

  static final int LAST_METHOD_ID = 4;
  
  public static final String NS_ISTKBROWSERTERMINATIONEVENT_IID_STRING = "7ae84bde-0059-11e5-8238-8ba12036dc26";
  
  public static final nsID NS_ISTKBROWSERTERMINATIONEVENT_IID =
    new nsID(NS_ISTKBROWSERTERMINATIONEVENT_IID_STRING);

  public nsIStkBrowserTerminationEvent(int /*long*/ address) {
    super(address);
  }
  
  /**
   * Cause codes to compare with the short that GetTerminationCause writes into aCause[0].
   */
  public static final short BROWSER_TERMINATION_CAUSE_USER  = 0;
  public static final short BROWSER_TERMINATION_CAUSE_ERROR = 1;

  public int GetTerminationCause(short[] aCause) {
    return XPCOM.VtblCall(4, getAddress(), aCause);
  }
}
