/*
 * Adds two property-changing slots on top of nsIPropertyBag, called with the fixed indexes 5 and 6
 * instead of an offset from the parent's count.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWritablePropertyBag extends nsIPropertyBag {
	static final int LAST_METHOD_ID = 6;
	public static final String NS_IWRITABLEPROPERTYBAG_IID_STRING = "96fc4671-eeb4-4823-9421-e50fb70ad353"; //$NON-NLS-1$
	public static final nsID NS_IWRITABLEPROPERTYBAG_IID = new nsID(NS_IWRITABLEPROPERTYBAG_IID_STRING);
		
	public nsIWritablePropertyBag(int address) {
		super(address);
	}

	public int SetProperty(int name, int value){
		return XPCOM.VtblCall(5, getAddress(), name, value);
	}

	/**
	 * Slot 6 equals this class's LAST_METHOD_ID, making DeleteProperty the last slot counted here.
	 */
	public int DeleteProperty(int name){
		return XPCOM.VtblCall(6, getAddress(), name);
	}
}
