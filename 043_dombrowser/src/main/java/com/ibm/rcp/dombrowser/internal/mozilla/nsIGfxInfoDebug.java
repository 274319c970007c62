/*
 * Forwards slots 3 to 6 of a native XPCOM object's vtable to XPCOM.VtblCall, passing one int
 * argument each, and returns the int result unchanged. The four methods differ only in the slot
 * they call.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGfxInfoDebug extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IGFXINFODEBUG_IID_STRING = "ca7b0bc7-c67c-4b79-8270-ed7ba002af08";

	public static final nsID NS_IGFXINFODEBUG_IID = new nsID(NS_IGFXINFODEBUG_IID_STRING);

	public nsIGfxInfoDebug(int address) {
		super(address);
	}

	public int SpoofVendorID(int param0) {
		return XPCOM.VtblCall(3, getAddress(), param0);
	}

	public int SpoofDeviceID(int param0) {
		return XPCOM.VtblCall(4, getAddress(), param0);
	}

	public int SpoofDriverVersion(int param0) {
		return XPCOM.VtblCall(5, getAddress(), param0);
	}

	public int SpoofOSVersion(int param0) {
		return XPCOM.VtblCall(6, getAddress(), param0);
	}
}
