/*
 * Forwards vtable slots 3 to 6 of a native XPCOM object to XPCOM.VtblCall. Startup and Shutdown
 * pass only the address, while Watch and SetHighAccuracy also pass one int. Nothing in this class
 * tracks whether Startup has run before the others are called.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGeolocationProvider extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;

	public static final String NS_IGEOLOCATIONPROVIDER_IID_STRING = "AC4A133B-9F92-4F7C-B369-D40CB6B17650";

	public static final nsID NS_IGEOLOCATIONPROVIDER_IID = new nsID(NS_IGEOLOCATIONPROVIDER_IID_STRING);

	public nsIGeolocationProvider(int address) {
		super(address);
	}

	public int Startup() {
		return XPCOM.VtblCall(3, getAddress());
	}

	public int Watch(int param0) {
		return XPCOM.VtblCall(4, getAddress(), param0);
	}

	public int Shutdown() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int SetHighAccuracy(int param0) {
		return XPCOM.VtblCall(6, getAddress(), param0);
	}
}
