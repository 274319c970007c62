/*
 * Forwards a single call, Done, which takes no arguments, to the first vtable slot after
 * nsISupports on the wrapped native object.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAsyncShutdownCompletionCallback extends nsISupports {

	/**
	 * This adds one slot past nsISupports, the slot that Done uses.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 1;
	
	public static final String NS_IASYNCSHUTDOWNCOMPLETIONCALLBACK_IID_STRING =
		"910c9309-1da0-4dd0-8bdb-a325a38c604e"; //$NON-NLS-1$

	public static final nsID NS_IASYNCSHUTDOWNCOMPLETIONCALLBACK_IID = 
		new nsID(NS_IASYNCSHUTDOWNCOMPLETIONCALLBACK_IID_STRING);

	public nsIAsyncShutdownCompletionCallback(int /*long*/ address) {
		super(address);
	}

	public int Done() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress());
	}

}
