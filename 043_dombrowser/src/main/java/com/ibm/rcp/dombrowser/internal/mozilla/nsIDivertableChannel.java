/*
 * Wraps a native channel with four calls on vtable slots 3 to 6. DivertToParent and
 * GetDivertingToParent return their values through int arrays, while the two middle calls take no
 * arguments and report only a result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public  class nsIDivertableChannel extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IDIVERTABLECHANNEL_IID_STRING = "7a9bf52d-f828-4b31-b8df-b40fdd37d007"; //$NON-NLS-1$
	public static final nsID NS_IDIVERTABLECHANNEL_IID = new nsID (NS_IDIVERTABLECHANNEL_IID_STRING);

	public nsIDivertableChannel(int address) {
		super(address);
	}

	public int DivertToParent(int[] aChannelParent){
		return XPCOM.VtblCall(3, getAddress(), aChannelParent);
	}

	public int UnknownDecoderInvolvedKeepData(){
		return XPCOM.VtblCall(4, getAddress());
	}

	public int UnknownDecoderInvolvedOnStartRequestCalled(){
		return XPCOM.VtblCall(5, getAddress());
	}

	public int GetDivertingToParent(int[] aDiverting){
		return XPCOM.VtblCall(6, getAddress(), aDiverting);
	}

}
