/*
 * Lets Java invoke two calls on a native object. Each call passes the wrapped address plus four
 * more addresses or values to XPCOM.VtblCall at slot 3 or 4 and returns that call's int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIUnicharStreamLoaderObserver extends nsISupports {

  static final int LAST_METHOD_ID = 4;

  public static final String NS_IUNICHARSTREAMLOADEROBSERVER_IID_STRING = "c2982b39-2e48-429e-92b7-99348a1633c5"; //$NON-NLS-1$
  public static final nsID NS_IUNICHARSTREAMLOADEROBSERVER_IID = new nsID(NS_IUNICHARSTREAMLOADEROBSERVER_IID_STRING);

  public nsIUnicharStreamLoaderObserver(int /*long*/ address) {
		super(address);
	}

	public int /*long*/   OnDetermineCharset(int /*long*/ loader, int /*long*/ ctxt, int /*long*/ rawData, int /*long*/ detectedCharset) {
		return XPCOM.VtblCall(3, getAddress(), loader, ctxt, rawData, detectedCharset);
	}

	/**
	 * status travels as an int in the third position, where OnDetermineCharset at slot 3 passes
	 * rawData. Both methods take loader and ctxt first.
	 */
	public int /*long*/   OnStreamComplete(int /*long*/ loader, int /*long*/ ctxt, int /*long*/ status, int /*long*/ text) {
		return XPCOM.VtblCall(4, getAddress(), loader, ctxt, status, text);
	}
}
