package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPipe extends nsISupports {
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IPIPE_IID_STRING = "25d0de93-685e-4ea4-95d3-d884e31df63c";
	public static final nsID NS_IPIPE_IID = new nsID(NS_IPIPE_IID_STRING);

	public nsIPipe(int /*long*/ address) {
		super(address);
	}

	/* void init (in boolean nonBlockingInput, in boolean nonBlockingOutput, in unsigned long segmentSize, in unsigned long segmentCount); */
	public int Init(int nonBlockingInput, int nonBlockingOutput, int segmentSize, int segmentCount) {
		// Both IDL booleans are passed as ints, 0 for false. The buffer holds segmentSize *
		// segmentCount bytes, for example 4096 * 16 = 65536.
		return XPCOM.VtblCall(3, getAddress(), nonBlockingInput, nonBlockingOutput, segmentSize, segmentCount);
	}

	/* readonly attribute nsIInputStream inputStream; */
	public int GetInputStream(int /*long*/[] aInputStream) {
		// The stream pointers arrive in element [0] of the array and carry a reference the caller
		// must Release.
		return XPCOM.VtblCall(4, getAddress(), aInputStream);
	}

	/* readonly attribute nsIOutputStream outputStream; */
	public int GetOutputStream(int /*long*/[] aOutputStream) {
		return XPCOM.VtblCall(5, getAddress(), aOutputStream);
	}
}
