/*
 * Minimal wrapper for a single native call at vtable slot 73, made with only the address; it keeps
 * no LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocument extends nsISupports
{
  public static final String NS_IDOCUMENT_IID_STRING = "98a4006e-53c4-4390-b42d-33684aa92404";
  public static final nsID NS_IDOCUMENT_IID = new nsID(NS_IDOCUMENT_IID_STRING);

  public nsIDocument(int address)
  {
    super(address);
  }

  public int GetScopeObject()
  {
    return XPCOM.VtblCall(73, getAddress());
  }
}
