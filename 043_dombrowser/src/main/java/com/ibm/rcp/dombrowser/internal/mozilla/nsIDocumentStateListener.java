/*
 * Wrapper for a native document state listener whose three notify methods call vtable slots 3, 4
 * and 5 with the stored address. Only NotifyDocumentStateChanged also passes an int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocumentStateListener extends nsISupports
{
  static final int LAST_METHOD_ID = 5;

  public static final String NS_IDOCUMENTSTATELISTENER_IID_STRING = "050cdc00-3b8e-11d3-9ce4-a458f454fcbc";
  public static final nsID NS_IDOCUMENTSTATELISTENER_IID = new nsID(
      NS_IDOCUMENTSTATELISTENER_IID_STRING);

  public nsIDocumentStateListener(int address)
  {
    super(address);
  }

  public int NotifyDocumentCreated()
  {
    return XPCOM.VtblCall(3, getAddress());
  }

  public int NotifyDocumentWillBeDestroyed()
  {
    return XPCOM.VtblCall(4, getAddress());
  }

  public int NotifyDocumentStateChanged(int documentState)
  {
    return XPCOM.VtblCall(5, getAddress(), documentState);
  }
}
