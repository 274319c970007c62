/*
 * Forwards four vtable slots, 3 to 6, of a native XPCOM object to XPCOM.VtblCall; Finish, at slot
 * 6, passes nothing but the address. The class itself enforces no order among Init, Write and
 * Finish.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGZFileWriter extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IGZFILEWRITER_IID_STRING = "6bd5642c-1b90-4499-ba4b-199f27efaba5";

	public static final nsID NS_IGZFILEWRITER_IID = new nsID(NS_IGZFILEWRITER_IID_STRING);

	public nsIGZFileWriter(int address) {
		super(address);
	}

	public int Init(int param0) {
		return XPCOM.VtblCall(3, getAddress(), param0);
	}

	public int InitANSIFileDesc(int param0) {
		return XPCOM.VtblCall(4, getAddress(), param0);
	}

	public int Write(int param0) {
		return XPCOM.VtblCall(5, getAddress(), param0);
	}

	public int Finish() {
		return XPCOM.VtblCall(6, getAddress());
	}
}
