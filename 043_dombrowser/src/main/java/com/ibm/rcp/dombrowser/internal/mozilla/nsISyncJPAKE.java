/*
 * Forwards three rounds of calls on a wrapped native object to XPCOM.VtblCall: Round1 as slot 3,
 * Round2 as slot 4 and Final as slot 5. Every argument is an int handed through untouched, and
 * each method returns the int result of the call. The wrapper keeps no state of its own, so the
 * order in which the rounds are called is left to the caller.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISyncJPAKE extends nsISupports {

  /**
   * Matches the highest slot used below, 5 by Final.
   */
  static final int LAST_METHOD_ID = 5;

  public nsISyncJPAKE(int address) {
    super(address);
  }

  public int Final(int x4s, int myGxId, int peerGxId, int secret, int pin, int sha256Key) {
    return XPCOM.VtblCall(5, getAddress(), x4s, myGxId, peerGxId, secret, pin, sha256Key);
  }

  public int Round2(int x2s, int xs, int myGxId, int peerGxId, int myGx3Id, int Gx4Id, int myA, int peerGx1, int peerGx2, int peerGx3, int peerA) {
    return XPCOM.VtblCall(4, getAddress(), x2s, xs, myGxId, peerGxId, myGx3Id, Gx4Id, myA, peerGx1, peerGx2, peerGx3, peerA);
  }

  public int Round1(int x2, int x1Gx1Id, int x2Gx2Id, int zkp1Id, int zkp2Id, int myXIs1, int peerXIs3) {
    return XPCOM.VtblCall(3, getAddress(), x2, x1Gx1Id, x2Gx2Id, zkp1Id, zkp2Id, myXIs1, peerXIs3);
  }

	public static final String NS_ISYNCJPAKE_IID_STRING = "5ab02a98-5122-4b90-93cd-f259c4b42e3a";

  public static final nsID NS_ISYNCJPAKE_IID = new nsID(NS_ISYNCJPAKE_IID_STRING);

}
