/*
 * Extends nsIInputStream with five methods at slots 8 to 12 that count, append, insert, remove and
 * fetch the streams of a native multiplex stream. Index arguments go to native code with no check
 * on this side.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Java wrappers
 */

public class nsIMultiplexInputStream extends nsIInputStream {

	static final int LAST_METHOD_ID = 12;

	public static final String NS_IMULTIPLEXINPUTSTREAM_IID_STRING = "a076fd12-1dd1-11b2-b19a-d53b5dffaade";
	public static final nsID NS_IMULTIPLEXINPUTSTREAM_IID = new nsID(NS_IMULTIPLEXINPUTSTREAM_IID_STRING);

	public nsIMultiplexInputStream(int address) {
		super(address);
	}

	// From nsIMultiplexInputStream
	// @Reflected("int GetCount(int*)")
	public int GetCount(int[] result) {
		return XPCOM.VtblCall(8, getAddress(), result);
	}

	// @Reflected("int AppendStream(int)")
	public int AppendStream(int stream) {
		return XPCOM.VtblCall(9, getAddress(), stream);
	}

	// @Reflected("int InsertStream(int, int)")
	public int InsertStream(int stream, int index) {
		// Stream comes before index here, unlike GetStream, where the index leads.
		return XPCOM.VtblCall(10, getAddress(), stream, index);
	}

	// @Reflected("int RemoveStream(int)")
	public int RemoveStream(int index) {
		return XPCOM.VtblCall(11, getAddress(), index);
	}

	// @Reflected("int GetStream(int, int*)")
	public int GetStream(int index, int[] result) {
		return XPCOM.VtblCall(12, getAddress(), index, result);
	}
}
