/*
 * Wraps a native CSS service with two calls at the first and second vtable slots after
 * nsISupports, each returning a native result code and delivering its output through _retval.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICSSUnprefixingService extends nsISupports {
	static final public String NS_ICSSUNPREFIXINGSERVICE_IID_STRING = "a5d6e2f4-d3ec-11e4-b002-782bcbaebb28"; //$NON-NLS-1$
	static final public nsID NS_ICSSUNPREFIXINGSERVICE_IID = new nsID(NS_ICSSUNPREFIXINGSERVICE_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public nsICSSUnprefixingService(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ GenerateUnprefixedDeclaration(int /*long*/ propertyName, int /*long*/ propertyValue, int /*long*/ priority, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), propertyName, propertyValue, priority, _retval);
	}
	/**
	 * Same inputs as GenerateUnprefixedDeclaration plus shouldKeepPrefixed, sent to slot +2, which
	 * equals LAST_METHOD_ID.
	 */
	public int /*long*/ GenerateUnprefixedGradientValue(int /*long*/ propertyName, int /*long*/ propertyValue, int /*long*/ priority, int /*long*/ shouldKeepPrefixed, int /*long*/[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), propertyName, propertyValue, priority, shouldKeepPrefixed, _retval);
	}
}
