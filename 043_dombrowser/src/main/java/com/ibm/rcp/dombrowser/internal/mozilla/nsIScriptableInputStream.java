/*
 * Wraps a native XPCOM scriptable input stream built over another stream, which Init receives by
 * address. Available reports a 64-bit count through a long array. Read and ReadBytes take a byte
 * count and deliver their data through an int array or into a caller-supplied address, and Close
 * is slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScriptableInputStream extends nsISupports {

	static final int LAST_METHOD_ID = 7;

	public static final String NS_ISCRIPTABLEINPUTSTREAM_IID_STRING = "3fce9015-472a-4080-ac3e-cd875dbe361e"; //$NON-NLS-1$

	public static final nsID NS_ISCRIPTABLEINPUTSTREAM_IID = new nsID(NS_ISCRIPTABLEINPUTSTREAM_IID_STRING);

	public nsIScriptableInputStream(int address) {
		super(address);
	}

	public int Close() {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int Init(int aInputStream) {
		return XPCOM.VtblCall(4, getAddress(), aInputStream);
	}

	public int Available(long[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), _retval);
	}

	public int Read(int aCount, int[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), aCount, _retval);
	}

	public int ReadBytes(int aCount, int aByteArray) {
		return XPCOM.VtblCall(7, getAddress(), aCount, aByteArray);
	}
}
