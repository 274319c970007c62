package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Adds GetIsYesNo and GetInput, on slots 5 and 6, to the terminal-response wrapper.
 */
public class nsIStkGetInputResponse extends nsIStkTerminalResponse {

  static final int LAST_METHOD_ID = 6;
  
  public static final String NS_ISTKGETINPUTRESPONSE_IID_STRING = "f39d9cd8-ee33-11e4-a55b-ef2489a0707d";
  
  public static final nsID NS_ISTKGETINPUTRESPONSE_IID =
    new nsID(NS_ISTKGETINPUTRESPONSE_IID_STRING);

  public nsIStkGetInputResponse(int /*long*/ address) {
    super(address);
  }
  
  /**
   * YES_NO_INVALID is the int 0xFFFF, which a signed short cannot hold. The same bits stored in a
   * short read as -1, so mask the short from GetIsYesNo with 0xFFFF before comparing it to this
   * value.
   */
  public static final int YES_NO_INVALID = 0xFFFF;
  public static final short YES = 0x01;
  public static final short NO = 0x00;

  public int GetIsYesNo(short[] aYesNo) {
    return XPCOM.VtblCall(5, getAddress(), aYesNo);
  }

  public int GetInput(int /*long*/ aPtr) {
    return XPCOM.VtblCall(6, getAddress(), aPtr);
  }
}
