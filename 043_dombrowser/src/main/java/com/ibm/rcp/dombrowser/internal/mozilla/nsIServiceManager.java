/*
 * Looks up native services through the manager's vtable, by class id in slot 3 or by contract id
 * in slot 4. Each lookup comes in an int[] form and a long[] form that reach the same slot and
 * differ only in the width of the out-array. Every method returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Gives services by class id or contract id.
 */
public class nsIServiceManager extends nsISupports {

	public static final String NS_ISERVICEMANAGER_IID_STRING = "8bb35ed9-e332-462d-9155-4a002ab5c958";
	public static final nsID NS_ISERVICEMANAGER_IID = new nsID(NS_ISERVICEMANAGER_IID_STRING);

	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;

	public nsIServiceManager(long address) {
		super(address);
	}

	/**
	 * Slot 2 + 1 = 3; aClass picks the service and aIID the interface asked of it.
	 */
	public int GetService(nsID aClass, nsID aIID, int[] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aClass, aIID, result);
	}

	public int GetService(nsID aClass, nsID aIID, long[] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aClass, aIID, result);
	}

	/**
	 * Slot 2 + 2 = 4; the contract id goes down as a byte array.
	 */
	public int GetServiceByContractID(byte[] aContractID, nsID aIID, int[] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aContractID, aIID, result);
	}

	public int GetServiceByContractID(byte[] aContractID, nsID aIID, long[] result) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aContractID, aIID, result);
	}
}
