/*
 * Sends reflow notifications to a native observer: Reflow uses slot 3 and ReflowInterruptible uses
 * slot 4. Both pass the same start and end ints and return the status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIReflowObserver extends nsISupports {

	static final int LAST_METHOD_ID = 4;

	public static final String NS_IREFLOWOBSERVER_IID_STRING = "832e692c-c4a6-11e2-8fd1-dce678957a39"; //$NON-NLS-1$
	public static final nsID NS_IREFLOWOBSERVER_IID = new nsID(NS_IREFLOWOBSERVER_IID_STRING);

	public nsIReflowObserver(int address) {
		super(address);
	}

	public int Reflow(int start, int end) {
		return XPCOM.VtblCall(3, getAddress(), start, end);
	}

	public int ReflowInterruptible(int start, int end) {
		return XPCOM.VtblCall(4, getAddress(), start, end);
	}
}
