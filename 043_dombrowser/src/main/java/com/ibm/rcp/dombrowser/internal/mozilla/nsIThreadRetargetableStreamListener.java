/*
 * Wraps a native interface pointer held as an int address and exposes one method,
 * CheckListenerChain, which invokes vtable slot 3 through XPCOM.VtblCall and returns that call's
 * int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIThreadRetargetableStreamListener extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_ITHREADRETARGETABLESTREAMLISTENER_IID_STRING = "fb2304b8-f82f-4433-af68-d874a2ebbdc1"; //$NON-NLS-1$
	public static final nsID NS_ITHREADRETARGETABLESTREAMLISTENER_IID = new nsID(
			NS_ITHREADRETARGETABLESTREAMLISTENER_IID_STRING);

	public nsIThreadRetargetableStreamListener(int address) {
		super(address);
	}

	public int CheckListenerChain() {
		return XPCOM.VtblCall(3, getAddress());
	}

}
