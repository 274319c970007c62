/*
 * Holds a native object address and forwards ReceiveWapPush to XPCOM.VtblCall at slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIWapPushApplication extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IWAPPUSHAPPLICATION_IID_STRING =
			"fd6f7f6b-a67e-4892-930d-fca864df8fe7"; //$NON-NLS-1$
	public static final nsID NS_IWAPPUSHAPPLICATION_IID = new nsID(NS_IWAPPUSHAPPLICATION_IID_STRING);

	public nsIWapPushApplication(final int pe) {
		super(pe);
	}

	/**
	 * All four arguments are plain ints passed in order. Nothing here checks offset against
	 * dataLength.
	 */
	public int ReceiveWapPush(final int data, final int dataLength, final int offset, final int aOptions) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), data, dataLength, offset, aOptions);
	}

}
