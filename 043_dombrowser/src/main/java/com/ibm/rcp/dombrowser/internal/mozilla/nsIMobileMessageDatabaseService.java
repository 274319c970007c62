/*
 * Issues message store requests to a native service object, one vtable slot each from 3 to 7,
 * returning the XPCOM status of the call itself.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIMobileMessageDatabaseService dual XPCOM interface.
 */
public class nsIMobileMessageDatabaseService extends nsISupports {

  static final int LAST_METHOD_ID = 7;

  public static final String NS_IMOBILEMESSAGEDATABASESERVICE_IID_STRING = "18672be2-c185-4f9c-8af6-2e6ea004de73";
  public static final nsID NS_IMOBILEMESSAGEDATABASESERVICE_IID = new nsID(NS_IMOBILEMESSAGEDATABASESERVICE_IID_STRING);

  public nsIMobileMessageDatabaseService(int address) {
    super(address);
  }

  public int GetMessage(int aMessageId, int requestId) {
    return XPCOM.VtblCall(3, getAddress(), aMessageId, requestId);
  }

  public int DeleteMessage(int aMessageId, int aDeletedInfo, int requestId) {
    return XPCOM.VtblCall(4, getAddress(), aMessageId, aDeletedInfo, requestId);
  }

  /**
   * This is the widest call here, with fourteen arguments after the address. They mix int flags,
   * long dates, a long read-ahead limit, a char[] of numbers with its count passed separately, and
   * an int[] requestId. VtblCall is chosen by this exact type sequence, so reordering parameters
   * changes which overload runs and what the native side receives.
   */
  public int CreateMessageCursor(int aHasStartDate, long aStartDate, int aHasEndDate, long aEndDate,
      char[] aNumbers, int aNumbersCount, int aDelivery, int aHasRead, int aRead,
      int aThreadId, long aMaxReadAhead, int aOnHandCallback, int aOnErrorCallback, int[] requestId) {
    return XPCOM.VtblCall(5, getAddress(), aHasStartDate, aStartDate, aHasEndDate, aEndDate,
        aNumbers, aNumbersCount, aDelivery, aHasRead, aRead, aThreadId, aMaxReadAhead,
        aOnHandCallback, aOnErrorCallback, requestId);
  }

  public int MarkMessageRead(int aMessageId, int aValue, int requestId, int aData) {
    return XPCOM.VtblCall(6, getAddress(), aMessageId, aValue, requestId, aData);
  }

  public int CreateThreadCursor(int requestId, int[] aRequest) {
    return XPCOM.VtblCall(7, getAddress(), requestId, aRequest);
  }
}
