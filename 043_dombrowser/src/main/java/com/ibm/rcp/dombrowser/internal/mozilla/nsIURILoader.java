/*
 * Forwards content-listener registration, URI opening and stopping to a native object through
 * XPCOM.VtblCall slots 3 to 7. Each call passes the wrapped address first and returns the int
 * result unchanged. RegisterContentListener and UnRegisterContentListener take a bare listener
 * address, so unregistering means passing the same value that was registered.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURILoader extends nsISupports {

  /**
   * Equals Stop's slot, the last one used.
   */
  static final int LAST_METHOD_ID = 7;

  public static final String NS_IURILOADER_IID_STRING = "8762c4e7-be35-4958-9b81-a05685bb516d"; //$NON-NLS-1$
  public static final nsID NS_IURILOADER_IID = new nsID(NS_IURILOADER_IID_STRING);

  public nsIURILoader(int /*long*/ address) {
    super(address);
  }

  /**
   * nsIURILoader::IS_CONTENT_PREFERRED as int.
   */
  public static final int IS_CONTENT_PREFERRED = 1;
  /**
   * nsIURILoader::DONT_RETARGET as int.
   */
  public static final int DONT_RETARGET = 2;

  public int /*long*/   RegisterContentListener(int /*long*/ aContentListener) {
    return XPCOM.VtblCall(3, getAddress(), aContentListener);
  }

  public int /*long*/   UnRegisterContentListener(int /*long*/ aContentListener) {
    return XPCOM.VtblCall(4, getAddress(), aContentListener);
  }

  /**
   * aIsContentPreferred is an int, so the IS_CONTENT_PREFERRED (1) and DONT_RETARGET (2) bits can
   * be passed together as 3.
   */
  public int /*long*/   OpenURI(int /*long*/ aChannel, int /*long*/ aIsContentPreferred, int /*long*/ aWindowContext) {
    return XPCOM.VtblCall(5, getAddress(), aChannel, aIsContentPreferred, aWindowContext);
  }

  /**
   * Takes the same inputs as OpenURI plus _retval, the only array argument in this class.
   */
  public int /*long*/   OpenChannel(int /*long*/ aChannel,  int /*long */ aIsContentPreferred, int /*long*/ aWindowContext, int /*long*/[] _retval) {
    return XPCOM.VtblCall(6, getAddress(), aChannel, aIsContentPreferred, aWindowContext, _retval);
  }

  public int /*long*/   Stop(int /*long*/ aContext) {
    return XPCOM.VtblCall(7, getAddress(), aContext);
  }

}
