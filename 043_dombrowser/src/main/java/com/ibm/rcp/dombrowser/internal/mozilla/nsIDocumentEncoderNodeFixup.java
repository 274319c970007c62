/*
 * Wrapper with a single call, FixupNode at vtable slot 3, which passes node as an int and two int
 * arrays as out arguments and returns the native result code. LAST_METHOD_ID is 3 because nothing
 * else is declared.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDocumentEncoderNodeFixup extends nsISupports
{
  static final int LAST_METHOD_ID = 3;

  public static final String NS_IDOCUMENTENCODERNODEFIXUP_IID_STRING = "3d9371d8-a2ad-403e-8b0e-8885ad3562e3";
  public static final nsID NS_IDOCUMENTENCODERNODEFIXUP_IID = new nsID(
      NS_IDOCUMENTENCODERNODEFIXUP_IID_STRING);

  public nsIDocumentEncoderNodeFixup(int address)
  {
    super(address);
  }

  public int FixupNode(int node, int[] fixedNode, int[] result)
  {
    return XPCOM.VtblCall(3, getAddress(), node, fixedNode, result);
  }
}
