/*
 * Wraps a native storage stream by its address. Each method passes its arguments unchanged to
 * XPCOM.VtblCall with a fixed slot index from 3 to 8 and returns the int status of that call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStorageStream extends nsISupports {
	public static final String NS_ISTORAGESTREAM_IID_STRING = "44a200fe-6c2b-4b41-b4e3-63e8c14e7c0d"; //$NON-NLS-1$
	public static final nsID NS_ISTORAGESTREAM_IID = new nsID(NS_ISTORAGESTREAM_IID_STRING);
	static final int LAST_METHOD_ID = 8;

public nsIStorageStream(int /*long*/ address) {
	super(address);
}

/**
 * Both sizes reach the native side as plain ints with no checks here, so zero or negative values
 * pass through unchanged.
 */
public int Init(int segmentSize, int maxSize) {
	return XPCOM.VtblCall(3, getAddress(), segmentSize, maxSize);
}

public int GetOutputStream(int startOffset, int[] aResult) {
	return XPCOM.VtblCall(4, getAddress(), startOffset, aResult);
}

public int NewInputStream(int startOffset, int[] aResult) {
	return XPCOM.VtblCall(5, getAddress(), startOffset, aResult);
}

public int GetLength(int[] aLength) {
	return XPCOM.VtblCall(6, getAddress(), aLength);
}

public int SetLength(int aLength) {
	return XPCOM.VtblCall(7, getAddress(), aLength);
}

public int GetWriteInProgress(int[] aInProgress) {
	return XPCOM.VtblCall(8, getAddress(), aInProgress);
}

}
