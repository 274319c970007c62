/*
 * Wrapper for a native document loader whose four methods map to vtable slots 3 to 6 through
 * XPCOM.VtblCall on the stored address, each returning the int result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocumentLoader extends nsISupports
{
  static final int LAST_METHOD_ID = 6;

  public static final String NS_IDOCUMENTLOADER_IID_STRING = "bbe961ee-59e9-42bb-be50-0331979bb79f";
  public static final nsID NS_IDOCUMENTLOADER_IID = new nsID(
      NS_IDOCUMENTLOADER_IID_STRING);

  public nsIDocumentLoader(int address)
  {
    super(address);
  }

  /**
   * Stop takes nothing besides the address, so its only output is the result code.
   */
  public int Stop()
  {
    return XPCOM.VtblCall(3, getAddress());
  }

  public int GetContainer(int[] container)
  {
    return XPCOM.VtblCall(4, getAddress(), container);
  }

  public int GetLoadGroup(int[] loadGroup)
  {
    return XPCOM.VtblCall(5, getAddress(), loadGroup);
  }

  public int GetDocumentChannel(int[] documentChannel)
  {
    return XPCOM.VtblCall(6, getAddress(), documentChannel);
  }
}
