package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * jar protocol handler interface
 * <p>
 * 
 * <b>IDL:</b>
 * 
 * <pre>
 * interface nsIJARProtocolHandler : nsIProtocolHandler
 * {
 *   readonly attribute nsIFile JARCache;
 * };
 * </pre>
 * 
 */
public class nsIJARProtocolHandler extends nsIProtocolHandler {
	public static final String NS_IJARPROTOCOLHANDLER_IID_STRING = "92c3b42c-98c4-11d3-8cd9-0060b0fc14a3";
	public static final nsID NS_IJARPROTOCOLHANDLER_IID = new nsID(NS_IJARPROTOCOLHANDLER_IID_STRING);

	public nsIJARProtocolHandler(int address) {
		super(address);
	}

	/**
	 * The single readonly attribute sits at slot 10, right after nsIProtocolHandler's slots, so it
	 * has a getter only.
	 */
	public int GetJARCache(int[] aJARCache) {
		return XPCOM.VtblCall(10, getAddress(), aJARCache);
	}

	static final int LAST_METHOD_ID = 10;
}
