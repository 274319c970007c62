/*
 * Lets Java code write bytes to a native output stream, copy data into it from another stream or a
 * reader, flush it, close it and ask whether it blocks. Each method calls XPCOM.VtblCall on a slot
 * from 3 to 8 with the wrapped address and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIOutputStream extends nsISupports  {
	static final int LAST_METHOD_ID = 8;
	public static final String NS_IOUTPUTSTREAM_IID_STRING = "0d0acd2a-61b4-11d4-9877-00c04fa0cf4a"; //$NON-NLS-1$
	public static final nsID NS_IOUTPUTSTREAM_IID = new nsID(NS_IOUTPUTSTREAM_IID_STRING);

public nsIOutputStream(int address) {
	super(address);
}

public int /*long*/ Close() {
	return XPCOM.VtblCall(3, getAddress());
}

public int /*long*/ Flush() {
	return XPCOM.VtblCall(4, getAddress());
}

/**
 * aCount is passed apart from the buffer, so this code does not derive it from aFromBuf.length.
 * Callers must give a count that fits the array.
 */
public int /*long*/ Write(byte[] aFromBuf, int /*long*/ aCount, int /*long*/[] count) {
	return XPCOM.VtblCall(5, getAddress(), aFromBuf, aCount, count);
}

public int /*long*/ WriteFrom(int /*long*/ aFromStream, int /*long*/ aCount, int /*long*/[] count) {
	return XPCOM.VtblCall(6, getAddress(), aFromStream, aCount, count);
}

public int /*long*/ WriteSegments(int /*long*/ aReader, int /*long*/ aClosure, int /*long*/ aCount, int /*long*/[] result) {
	return XPCOM.VtblCall(7, getAddress(), aReader, aClosure, aCount, result);
}

public int /*long*/ IsNonBlocking(int /*long*/[] aNonBlocking) {
	return XPCOM.VtblCall(8, getAddress(), aNonBlocking);
}

}
