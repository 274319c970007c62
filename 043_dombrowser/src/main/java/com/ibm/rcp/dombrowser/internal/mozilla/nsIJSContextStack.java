/*
 * Pops and pushes script contexts on a native stack through the slots three and four past
 * nsISupports. Push passes the context address cx, and Pop hands over an int array to receive the
 * context removed.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * The stack of script contexts: count, peek, pop, push.
 */
public class nsIJSContextStack extends nsISupports {

	public static final String NS_IJSCONTEXTSTACK_IID_STRING = "00000000-0000-0000-0000-00000000000d";
	public static final nsID NS_IJSCONTEXTSTACK_IID = new nsID(NS_IJSCONTEXTSTACK_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public nsIJSContextStack(long address) {
		super(address);
	}

	public int Pop(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), _retval);
	}

	public int Push(long cx) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), cx);
	}
}
