/*
 * Wraps a native stream buffer accessor whose methods call XPCOM.VtblCall at slots 3 to 7 with the
 * object's address. Every method except PutBuffer returns the resulting status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamBufferAccess extends nsISupports {
	public static final String NS_ISTREAMBUFFERACCESS_IID_STRING = "ac923b72-ac87-4892-ac7a-ca385d429435"; //$NON-NLS-1$
	public final static nsID NS_ISTREAMBUFFERACCESS_IID = new nsID(NS_ISTREAMBUFFERACCESS_IID_STRING);
	static final int LAST_METHOD_ID = 7;

	public nsIStreamBufferAccess(int /*long*/ address) {
		super(address);
	}


	public int GetBuffer(int aBufferSize, int /*long*/ aPosition, int[] aBuf) {
		return XPCOM.VtblCall(3, getAddress(), aBufferSize, aPosition, aBuf);
	}

	/**
	 * The status from the call is dropped, so a caller of PutBuffer cannot tell whether it
	 * succeeded.
	 */
	public void PutBuffer(int /*long*/ aBuf, int aSize) {
		XPCOM.VtblCall(4, getAddress(), aBuf, aSize);
	}

	public int DisableBuffering() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int EnableBuffering() {
		return XPCOM.VtblCall(6, getAddress());
	}

	public int GetUnbufferedStream(int[] aStream) {
		return XPCOM.VtblCall(7, getAddress(), aStream);
	}
}
