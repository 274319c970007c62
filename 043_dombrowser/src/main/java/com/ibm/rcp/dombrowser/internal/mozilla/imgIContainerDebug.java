/*
 * Proxy for a native debugging interface with one method, which forwards to virtual-table slot 3
 * and passes aFramesNotified as the array that receives the count.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgIContainerDebug extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;

	public final static String IMGICONTAINERDEBUG_IID_STRING = "52cbb839-6e63-4a70-b21a-1db4ca706c49"; //$NON-NLS-1$
	public final static nsID IMGICONTAINERDEBUG_IID = new nsID(IMGICONTAINERDEBUG_IID_STRING);
	
	public imgIContainerDebug(int /*long*/ address) {
		super(address);
	}
	
	public int GetFramesNotified(int[] aFramesNotified) {
		return XPCOM.VtblCall(3, getAddress(), aFramesNotified);
	}

}
