/*
 * Wraps a native decoder-ring configuration object whose one call, SetWindow, passes a window
 * pointer to vtable slot 3 and returns the native int status unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISecretDecoderRingConfig extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;
	
	public static final String NS_ISECRETDECODERRINGCONFIG_IID_STRING = "01D8C0F0-0CCC-11d4-9FDD-000064657374"; //$NON-NLS-1$
	public static final nsID NS_ISECRETDECODERRINGCONFIG_IID = 	new nsID(NS_ISECRETDECODERRINGCONFIG_IID_STRING);

	public nsISecretDecoderRingConfig(int /*long*/ address) {
		super(address);
	}
	
	/* void setWindow(in nsIDOMWindowInternal aWindow); */
	public int SetWindow(int /*long*/ aWindow) {
		return XPCOM.VtblCall(3, getAddress(), aWindow);
	}

}
