/*
 * Reads three text attributes of a native status reporter, its name, process and description,
 * through vtable slots 3, 4 and 5. Each fills native storage at the address passed in and returns
 * a status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStatusReporter extends nsISupports {

  static final int LAST_METHOD_ID = 5;
  
  public static final String NS_ISTATUSREPORTER_IID_STRING = "ffcb716c-deeb-44ea-9d9d-ab25dc6980a8";
  
  public static final nsID NS_ISTATUSREPORTER_IID =
    new nsID(NS_ISTATUSREPORTER_IID_STRING);

  public nsIStatusReporter(int /*long*/ address) {
    super(address);
  }

  public int GetName(int /*long*/ aName) {
    return XPCOM.VtblCall(3, getAddress(), aName);
  }

  public int GetProcess(int /*long*/ aProcess) {
    return XPCOM.VtblCall(4, getAddress(), aProcess);
  }

  public int GetDescription(int /*long*/ aDescription) {
    return XPCOM.VtblCall(5, getAddress(), aDescription);
  }
}
