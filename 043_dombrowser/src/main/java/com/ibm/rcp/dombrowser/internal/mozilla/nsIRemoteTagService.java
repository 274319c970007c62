/*
 * Asks a native service at vtable slot 3 for an object's tag. tag is a plain int, so any result
 * goes to native memory at that address, not to a Java array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRemoteTagService extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IREMOTETAGSERVICE_IID_STRING = "59dbe3d0-6084-11e4-9803-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_IREMOTETAGSERVICE_IID = new nsID(NS_IREMOTETAGSERVICE_IID_STRING);

	public nsIRemoteTagService(int address) {
		super(address);
	}

	public int GetRemoteObjectTag(int object, int tag) {
		return XPCOM.VtblCall(3, getAddress(), object, tag);
	}
}
