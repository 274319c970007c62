/*
 * Reports the outcome of message operations to a native callback object, with one vtable slot per
 * notification from 3 to 16. Each operation has a success and a failure notification in
 * neighbouring slots, for instance NotifyMessageGot at 5 and NotifyGetMessageFailed at 6. The
 * failure variants take an int error argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIMobileMessageCallback dual XPCOM interface.
 */
public class nsIMobileMessageCallback extends nsISupports {

  static final int LAST_METHOD_ID = 16;

  public static final String NS_IMOBILEMESSAGECALLBACK_IID_STRING = "19b24f93-7c02-4acf-addd-2f53bbb4e3fd";
  public static final nsID NS_IMOBILEMESSAGECALLBACK_IID = new nsID(NS_IMOBILEMESSAGECALLBACK_IID_STRING);

  /**
   * Codes run without gaps from 0 to 17. They are declared short, but every method here takes its
   * error as int, so a code widens without loss, for example STORAGE_FULL_ERROR 10 becomes int 10.
   */
  public static final short SUCCESS_NO_ERROR = 0;
  public static final short NO_SIGNAL_ERROR = 1;
  public static final short NOT_FOUND_ERROR = 2;
  public static final short UNKNOWN_ERROR = 3;
  public static final short INTERNAL_ERROR = 4;
  public static final short NO_SIM_CARD_ERROR = 5;
  public static final short RADIO_DISABLED_ERROR = 6;
  public static final short INVALID_ADDRESS_ERROR = 7;
  public static final short FDN_CHECK_ERROR = 8;
  public static final short NON_ACTIVE_SIM_CARD_ERROR = 9;
  public static final short STORAGE_FULL_ERROR = 10;
  public static final short SIM_NOT_MATCHED_ERROR = 11;
  public static final short NETWORK_PROBLEMS_ERROR = 12;
  public static final short GENERAL_PROBLEMS_ERROR = 13;
  public static final short SERVICE_NOT_AVAILABLE_ERROR = 14;
  public static final short MESSAGE_TOO_LONG_FOR_NETWORK_ERROR = 15;
  public static final short SERVICE_NOT_SUPPORTED_ERROR = 16;
  public static final short RETRY_REQUIRED_ERROR = 17;

  public nsIMobileMessageCallback(int address) {
    super(address);
  }

  public int NotifyMessageSent(int aMessage) {
    return XPCOM.VtblCall(3, getAddress(), aMessage);
  }

  /**
   * Unlike the other failure notifications, this one also carries the request id as a second int.
   */
  public int NotifySendMessageFailed(int aError, int aRequestId) {
    return XPCOM.VtblCall(4, getAddress(), aError, aRequestId);
  }

  public int NotifyMessageGot(int aMessage) {
    return XPCOM.VtblCall(5, getAddress(), aMessage);
  }

  public int NotifyGetMessageFailed(int aError) {
    return XPCOM.VtblCall(6, getAddress(), aError);
  }

  public int NotifyMessageDeleted(int aDeleted, int aRequestId) {
    return XPCOM.VtblCall(7, getAddress(), aDeleted, aRequestId);
  }

  public int NotifyDeleteMessageFailed(int aError) {
    return XPCOM.VtblCall(8, getAddress(), aError);
  }

  public int NotifyMessageMarkedRead(int aRead) {
    return XPCOM.VtblCall(9, getAddress(), aRead);
  }

  public int NotifyMarkMessageReadFailed(int aError) {
    return XPCOM.VtblCall(10, getAddress(), aError);
  }

  /**
   * Three int arguments go to slot 11 in declaration order. Swapping aSegments and aCharsAvailable
   * would still compile but deliver them crossed.
   */
  public int NotifySegmentInfoForTextGot(int aInfo, int aSegments, int aCharsAvailable) {
    return XPCOM.VtblCall(11, getAddress(), aInfo, aSegments, aCharsAvailable);
  }

  public int NotifyGetSegmentInfoForTextFailed(int aError) {
    return XPCOM.VtblCall(12, getAddress(), aError);
  }

  public int NotifyGetSmscAddress(int aSmscAddress, int aAddressType, int aAddressLength) {
    return XPCOM.VtblCall(13, getAddress(), aSmscAddress, aAddressType, aAddressLength);
  }

  public int NotifyGetSmscAddressFailed(int aError) {
    return XPCOM.VtblCall(14, getAddress(), aError);
  }

  /**
   * The only success notification with no argument; the slot alone tells the callee what happened.
   */
  public int NotifySetSmscAddress() {
    return XPCOM.VtblCall(15, getAddress());
  }

  public int NotifySetSmscAddressFailed(int aError) {
    return XPCOM.VtblCall(16, getAddress(), aError);
  }
}
