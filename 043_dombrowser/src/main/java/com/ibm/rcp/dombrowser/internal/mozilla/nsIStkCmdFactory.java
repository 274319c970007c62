package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStkCmdFactory extends nsISupports {

  static final int LAST_METHOD_ID = 15;
  
  public static final String NS_ISTKCMDFACTORY_IID_STRING = "743536c4-006f-11e5-a3f7-bf7a7fd59b9b";
  
  public static final nsID NS_ISTKCMDFACTORY_IID =
    new nsID(NS_ISTKCMDFACTORY_IID_STRING);

  public nsIStkCmdFactory(int /*long*/ address) {
    super(address);
  }

  public int CreateCommand(int /*long*/ data, int /*long*/[] cmd) {
    return XPCOM.VtblCall(3, getAddress(), data, cmd);
  }

  public int CreateCommandMessage(int /*long*/ msg, int /*long*/[] cmd) {
    return XPCOM.VtblCall(4, getAddress(), msg, cmd);
  }

  /**
   * Deflate takes both the object and the target message as plain addresses, so any result stays
   * in native memory and none comes back in a Java array.
   */
  public int DeflateCommand(int /*long*/ cmd, int /*long*/ msg) {
    return XPCOM.VtblCall(5, getAddress(), cmd, msg);
  }

  public int InflateCommand(int /*long*/ data, int /*long*/[] cmd) {
    return XPCOM.VtblCall(6, getAddress(), data, cmd);
  }

  public int CreateResponse(int /*long*/ data, int /*long*/[] response) {
    return XPCOM.VtblCall(7, getAddress(), data, response);
  }

  public int CreateResponseMessage(int /*long*/ msg, int /*long*/[] response) {
    return XPCOM.VtblCall(8, getAddress(), msg, response);
  }

  public int DeflateResponse(int /*long*/ response, int /*long*/ msg) {
    return XPCOM.VtblCall(9, getAddress(), response, msg);
  }

  public int InflateResponse(int /*long*/ data, int /*long*/[] response) {
    return XPCOM.VtblCall(10, getAddress(), data, response);
  }

  public int CreateEvent(int /*long*/ data, int /*long*/[] event) {
    return XPCOM.VtblCall(11, getAddress(), data, event);
  }

  public int CreateEventMessage(int /*long*/ msg, int /*long*/[] event) {
    return XPCOM.VtblCall(12, getAddress(), msg, event);
  }

  public int DeflateDownloadEvent(int /*long*/ event, int /*long*/ msg) {
    return XPCOM.VtblCall(13, getAddress(), event, msg);
  }

  public int InflateDownloadEvent(int /*long*/ data, int /*long*/[] event) {
    return XPCOM.VtblCall(14, getAddress(), data, event);
  }

  /**
   * CreateTimer is the only call here that takes a stream instead of data or a message.
   */
  public int CreateTimer(int /*long*/ stream, int /*long*/[] timer) {
    return XPCOM.VtblCall(15, getAddress(), stream, timer);
  }
}
