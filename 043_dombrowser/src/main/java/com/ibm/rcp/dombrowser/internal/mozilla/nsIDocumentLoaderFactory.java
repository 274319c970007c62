/*
 * Wrapper for a native document loader factory. Its three methods sit at slots 3, 4 and 5, forward
 * their arguments through XPCOM.VtblCall, and return the int result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocumentLoaderFactory extends nsISupports
{
  static final int LAST_METHOD_ID = 5;

  public static final String NS_IDOCUMENTLOADERFACTORY_IID_STRING = "e795239e-9d3c-47c4-b063-9e600fb3b287";
  public static final nsID NS_IDOCUMENTLOADERFACTORY_IID = new nsID(
      NS_IDOCUMENTLOADERFACTORY_IID_STRING);

  public nsIDocumentLoaderFactory(int address)
  {
    super(address);
  }

  /**
   * command and contentType are byte arrays, unlike the int arguments used elsewhere.
   * CreateInstance passes two out arrays, result and result1, in the same single call.
   */
  public int CreateInstance(byte[] command, int channel, int loadGroup, int container, int extraInfo, int documentListener, int[] result, int[] result1)
  {
    return XPCOM.VtblCall(3, getAddress(), command, channel, loadGroup, container, extraInfo, documentListener, result, result1);
  }

  public int CreateInstanceForDocument(int container, int loadGroup, byte[] contentType, int[] result)
  {
    return XPCOM.VtblCall(4, getAddress(), container, loadGroup, contentType, result);
  }

  public int CreateBlankDocument(int loadGroup, int container, int[] result)
  {
    return XPCOM.VtblCall(5, getAddress(), loadGroup, container, result);
  }
}
