/*
 * Forwards register, unregister, enumerate, init and dump calls for status reporters to a native
 * manager through vtable slots 3 to 7.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStatusReporterManager extends nsISupports {

  static final int LAST_METHOD_ID = 7;
  
  public static final String NS_ISTATUSREPORTERMANAGER_IID_STRING = "fd531273-3319-4fcd-90f2-9f53876c3828";
  
  public static final nsID NS_ISTATUSREPORTERMANAGER_IID =
    new nsID(NS_ISTATUSREPORTERMANAGER_IID_STRING);

  public nsIStatusReporterManager(int /*long*/ address) {
    super(address);
  }

  /**
   * The enumerator's native address comes back in element 0 of aResult.
   */
  public int EnumerateReporters(int /*long*/[] aResult) {
    return XPCOM.VtblCall(3, getAddress(), aResult);
  }

  public int RegisterReporter(int /*long*/ aReporter) {
    return XPCOM.VtblCall(4, getAddress(), aReporter);
  }

  /**
   * Unregistering takes the reporter's name address, not the reporter object address that
   * RegisterReporter takes.
   */
  public int UnregisterReporter(int /*long*/ aName) {
    return XPCOM.VtblCall(5, getAddress(), aName);
  }

  public int Init() {
    return XPCOM.VtblCall(6, getAddress());
  }

  public int DumpReports() {
    return XPCOM.VtblCall(7, getAddress());
  }
}
