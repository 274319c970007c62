package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The script component registered as "@eclipse.org/execute;1": evaluates a script in a window.
 */
public class Execute extends nsISupports {

	public static final nsID NS_IEXECUTE_IID_STR = new nsID("00000000-0000-0000-0000-000000000100");

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;

	public Execute(long address) {
		super(address);
	}

	public int EvalInWindow(nsIDOMWindow window, nsEmbedString script, long[] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), window.getAddress(), script.getAddress(), result);
	}
}
