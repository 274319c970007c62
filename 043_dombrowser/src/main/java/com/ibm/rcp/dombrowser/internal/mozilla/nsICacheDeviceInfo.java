/*
 * Read-only view of a native cache device: five getters, each forwarding getAddress() to one
 * vtable slot from one to five past nsISupports.LAST_METHOD_ID and passing back its value through
 * the caller's array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICacheDeviceInfo extends nsISupports {
	static final public String NS_ICACHEDEVICEINFO_IID_STRING = "31d1c294-1dd2-11b2-be3a-c79230dca297"; //$NON-NLS-1$
	static final public nsID NS_ICACHEDEVICEINFO_IID = new nsID(NS_ICACHEDEVICEINFO_IID_STRING);
	
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 5;

	public nsICacheDeviceInfo(int /*long*/ address) {
		super(address);
	}
	
	public int /*long*/ GetDescription(int /*long*/[] description) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), description);
	}
	
	public int /*long*/ GetUsageReport(int /*long*/[] report) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), report);
	}
	
	public int /*long*/ GetEntryCount(int /*long*/[] count) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), count);
	}
	
	public int /*long*/ GetTotalSize(int /*long*/[] size) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), size);
	}
	
	/**
	 * LAST_METHOD_ID is nsISupports.LAST_METHOD_ID + 5, so this is the fifth getter's slot, after
	 * GetTotalSize at +4.
	 */
	public int /*long*/ GetMaximumSize(int /*long*/[] size) {
		return XPCOM.VtblCall(nsICacheDeviceInfo.LAST_METHOD_ID, getAddress(), size);
	}
}
