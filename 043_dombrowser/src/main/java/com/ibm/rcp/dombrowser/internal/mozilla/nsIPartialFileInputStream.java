package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIPartialFileInputStream extends nsISupports {
	static final int LAST_METHOD_ID = 3;
	public static final String NS_IPARTIALFILEINPUTSTREAM_IID_STRING = "3ce03a2f-97f7-4375-b6bb-1788a60cad3b";
	public static final nsID NS_IPARTIALFILEINPUTSTREAM_IID = new nsID(
			NS_IPARTIALFILEINPUTSTREAM_IID_STRING);

	public nsIPartialFileInputStream(int /*long*/ address) {
		super(address);
	}

	/* void init (in nsIFile file, in long long startPos, in long long length, in long ioFlags, in long perm, in long behaviorFlags); */
	public int Init(int /*long*/ file, long startPos, long length, int ioFlags,
			int perm, int behaviorFlags) {
		// startPos and length are passed as Java long so the call matches the IDL's 64-bit long
		// long.
		return XPCOM.VtblCall(3, getAddress(), file, startPos, length, ioFlags, perm, behaviorFlags);
	}
}
