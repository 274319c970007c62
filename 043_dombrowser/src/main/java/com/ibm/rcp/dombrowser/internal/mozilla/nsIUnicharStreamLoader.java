package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Extends nsIStreamListener, so the inherited listener calls keep their lower slots and this
 * class's own slots begin at 6.
 */
public class nsIUnicharStreamLoader extends nsIStreamListener {

  static final int LAST_METHOD_ID = 8;

  public static final String NS_IUNICHARSTREAMLOADER_IID_STRING = "afb62060-37c7-4713-8a84-4a0c1199ba5c"; //$NON-NLS-1$
  public static final nsID NS_IUNICHARSTREAMLOADER_IID = new nsID(NS_IUNICHARSTREAMLOADER_IID_STRING);

  public nsIUnicharStreamLoader(int /*long*/ address) {
    super(address);
  }

  /**
   * aObserver is the native observer address, which is notified once loading ends.
   */
  public int /*long*/   Init(int /*long*/ aObserver) {
    return XPCOM.VtblCall(6, getAddress(), aObserver);
  }

  //getter
  /* void GetChannel (out nsIChannel aChannel); */
  public int /*long*/   GetChannel (int /*long*/[] aChannel) {
    return XPCOM.VtblCall(7, getAddress(), aChannel);
  }

  //getter
  /* AString getCharset (); */
  public int /*long*/   GetCharset (int /*long*/ aCharset) {
    return XPCOM.VtblCall(8, getAddress(), aCharset);
  }

}
