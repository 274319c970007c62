/*
 * Forwards factory-reset, install-update and update-status requests to a native recovery service
 * at vtable slots 3 to 5, returning each call's status code. The command and the update argument
 * go as byte arrays, and the status comes back in statusOut[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRecoveryService extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_IRECOVERYSERVICE_IID_STRING = "bc24fb33-a0c1-49ca-aa43-05f167e02fb6"; //$NON-NLS-1$
	public static final nsID NS_IRECOVERYSERVICE_IID = new nsID(NS_IRECOVERYSERVICE_IID_STRING);

	public static final int FOTA_UPDATE_UNKNOWN = 0;
	public static final int FOTA_UPDATE_FAIL = 1;
	public static final int FOTA_UPDATE_SUCCESS = 2;
	
	public nsIRecoveryService(int address) {
		super(address);
	}

	public int FactoryReset(byte[] cmd) {
		return XPCOM.VtblCall(3, getAddress(), cmd);
	}

	public int InstallFotaUpdate(byte[] updateZip) {
		return XPCOM.VtblCall(4, getAddress(), updateZip);
	}

	public int GetFotaUpdateStatus(int[] statusOut) {
		return XPCOM.VtblCall(5, getAddress(), statusOut);
	}
}
