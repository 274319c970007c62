/*
 * Wraps a native XPCOM script loading observer. ScriptAvailable (slot 3) passes a result, element,
 * inline flag, URI and line number, and ScriptEvaluated (slot 4) passes a result, element and
 * inline flag, all as ints.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScriptLoaderObserver extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_ISCRIPTLOADEROBSERVER_IID_STRING = "7b787204-76fb-4764-96f1-fb7a666db4f4"; //$NON-NLS-1$

	public static final nsID NS_ISCRIPTLOADEROBSERVER_IID = new nsID(NS_ISCRIPTLOADEROBSERVER_IID_STRING);

	public nsIScriptLoaderObserver(int address) {
		super(address);
	}

	public int ScriptAvailable(int aResult, int aElement, int aIsInline, int aURI, int aLineNo) {
		return XPCOM.VtblCall(3, getAddress(), aResult, aElement, aIsInline, aURI, aLineNo);
	}

	public int ScriptEvaluated(int aResult, int aElement, int aIsInline) {
		return XPCOM.VtblCall(4, getAddress(), aResult, aElement, aIsInline);
	}
}
