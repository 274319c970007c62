/*
 * Forwards two notifications, CanPlayChanged and WindowVolumeChanged, to the two vtable slots
 * after nsISupports on the wrapped native object.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAudioChannelAgentCallback extends nsISupports {
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 2;

	public static final String NS_IAUDIOCHANNELAGENTCALLBACK_IID_STRING =
		"194b55d9-39c0-45c6-b8ef-b8049f978ea5"; //$NON-NLS-1$
	public  static final nsID NS_IAUDIOCHANNELAGENTCALLBACK_IID = new
		nsID(NS_IAUDIOCHANNELAGENTCALLBACK_IID_STRING);
	
	public nsIAudioChannelAgentCallback (int /*long*/ address) {
		super(address);
	}
	
	/**
	 * canPlay is forwarded as a plain int, and no range check is made here.
	 */
	public int CanPlayChanged(int canPlay){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), canPlay);
	}
	
	public int WindowVolumeChanged(){
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress());
	}
}
