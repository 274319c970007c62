package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Generic JavaScript wrapper for a Mozilla-specific Component ID (class ID +
 * contract ID).
 * <p>
 * <b>IDL:</b>
 * 
 * <pre>
 * interface nsIJSCID : nsIJSID
 * {
 *   void createInstance(in nsIIDPtr iid, [iid_is(iid), retval] out nsQIResult result);
 *   void getService(in nsIIDPtr iid, [iid_is(iid), retval] out nsQIResult result);
 * };
 * </pre>
 * 
 */
public class nsIJSCID extends nsIJSID {
	public static final String NS_IJSCID_IID_STRING = "bf5eb086-9eaa-4694-aec3-fe4aac6119bd";
	public static final nsID NS_IJSCID_IID = new nsID(NS_IJSCID_IID_STRING);

	public nsIJSCID(int address) {
		super(address);
	}

	/**
	 * iid is the address of a native nsID, and _res[0] receives an object of that interface. Slots
	 * 10-11 follow those of nsIJSID.
	 */
	public int CreateInstance(int iid, int[] _res) {
		return XPCOM.VtblCall(10, getAddress(), iid, _res);
	}

	public int GetService(int iid, int[] _res) {
		return XPCOM.VtblCall(11, getAddress(), iid, _res);
	}

	static final int LAST_METHOD_ID = 11;

}
