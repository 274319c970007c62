/*
 * Wraps a native XPCOM object whose only exposed method, DisplayGeneratingKeypairInfo, passes two
 * ints to vtable slot 3 through XPCOM.VtblCall and returns the int result unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGeneratingKeypairInfoDialogs extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;

	public static final String NS_IGENERATINGKEYPAIRINFODIALOGS_IID_STRING = "11bf5cdc-1dd2-11b2-ba6a-c76afb326fa1";

	public static final nsID NS_IGENERATINGKEYPAIRINFODIALOGS_IID = new nsID(NS_IGENERATINGKEYPAIRINFODIALOGS_IID_STRING);

	public nsIGeneratingKeypairInfoDialogs(int address) {
		super(address);
	}

	public int DisplayGeneratingKeypairInfo(int param0, int param1) {
		return XPCOM.VtblCall(3, getAddress(), param0, param1);
	}
}
