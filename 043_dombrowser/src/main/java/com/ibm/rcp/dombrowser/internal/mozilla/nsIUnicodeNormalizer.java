/*
 * Each of the four methods sends the source string address and a native result address to
 * XPCOM.VtblCall. They differ only in slot: NFD at 3, NFC at 4, NFKD at 5 and NFKC at 6. The
 * returned int is passed back unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUnicodeNormalizer extends nsISupports {

  static final int LAST_METHOD_ID = 6;

  public static final String NS_IUNICODENORMALIZER_IID_STRING = "B43A461F-1BCF-4329-820B-66E48C979E14"; //$NON-NLS-1$
  public static final nsID NS_IUNICODENORMALIZER_IID = new nsID(NS_IUNICODENORMALIZER_IID_STRING);

  public nsIUnicodeNormalizer(int /*long*/ address) {
		super(address);
	}

	public int /*long*/   NormalizeUnicodeNFD(int /*long*/ aSrc, int /*long*/ _retval) {
		return XPCOM.VtblCall(3, getAddress(), aSrc, _retval);
	}

	/**
	 * Same shape as NormalizeUnicodeNFD; the slot index alone selects which native call runs.
	 */
	public int /*long*/   NormalizeUnicodeNFC(int /*long*/ aSrc, int /*long*/ _retval) {
		return XPCOM.VtblCall(4, getAddress(), aSrc, _retval);
	}

	public int /*long*/   NormalizeUnicodeNFKD(int /*long*/ aSrc, int /*long*/ _retval) {
		return XPCOM.VtblCall(5, getAddress(), aSrc, _retval);
	}

	public int /*long*/   NormalizeUnicodeNFKC(int /*long*/ aSrc, int /*long*/ _retval) {
		return XPCOM.VtblCall(6, getAddress(), aSrc, _retval);
	}
}
