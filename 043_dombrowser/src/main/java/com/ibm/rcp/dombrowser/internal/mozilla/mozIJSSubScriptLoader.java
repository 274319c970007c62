/*
 * Exposes three native script-loading methods at vtable slots 3 to 5. Each call forwards the
 * wrapped address and its arguments to XPCOM.VtblCall and returns the int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIJSSubScriptLoader extends nsISupports {

	/* 19533e7b-f321-4ef1-bc59-6e812dc2a733 */
	public static final String MOZIJSSUBSCRIPTLOADER_IID_STRING = "19533e7b-f321-4ef1-bc59-6e812dc2a733"; //$NON-NLS-1$
	public static final nsID MOZIJSSUBSCRIPTLOADER_IID = new nsID(MOZIJSSUBSCRIPTLOADER_IID_STRING);

	/**
	 * Highest slot, taken by PrecompileScript.
	 */
	static final int LAST_METHOD_ID = 5;

	public mozIJSSubScriptLoader(final int address) {
		super(address);
	}

	public int LoadSubScript(final int url, final int targetObj, final int charset, final int[] rval) {
		return XPCOM.VtblCall(3, getAddress(), url, targetObj, charset, rval);
	}

	/**
	 * Same as LoadSubScript without the charset argument, so rval moves up to the third position.
	 */
	public int LoadSubScriptWithOptions(final int url, final int targetObj, final int[] rval) {
		return XPCOM.VtblCall(4, getAddress(), url, targetObj, rval);
	}

	public int PrecompileScript(final int url, final int charset, final int bytecode) {
		return XPCOM.VtblCall(5, getAddress(), url, charset, bytecode);
	}
}
