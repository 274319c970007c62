/*
 * Queries a native error service through slots 3 to 6 to classify an error code, map it to another
 * code, fetch its message and find its class. It also defines the error class values and three
 * error ranges as constants.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINSSErrorsService extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_INSSERRORSSERVICE_IID_STRING = "12f60021-e14b-4020-99d1-ed2c795be66a";
	public static final nsID NS_INSSERRORSSERVICE_IID = new nsID(NS_INSSERRORSSERVICE_IID_STRING);

	public nsINSSErrorsService(int address) {
		super(address);
	}

	// @Reflected("IsNSSErrorCode(int, PRBool*)")
	public int IsNSSErrorCode(int nssErrCode, int[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), nssErrCode, _retval);
	}

	// @Reflected("GetXPCOMFromNSSError(int, int*)")
	public int GetXPCOMFromNSSError(int nssErrCode, int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), nssErrCode, _retval);
	}

	// @Reflected("GetErrorMessage(int, int)")
	public int GetErrorMessage(int error, int errorMessage) {
		// The message goes to native storage at the int address given, not into an array.
		return XPCOM.VtblCall(5, getAddress(), error, errorMessage);
	}

	// @Reflected("GetErrorClass(int, int*)")
	public int GetErrorClass(int error, int[] errorClass) {
		return XPCOM.VtblCall(6, getAddress(), error, errorClass);
	}

	// Constants
	// Error Classes:
	public static final int ERROR_CLASS_SSL_PROTOCOL = 1;

	public static final int ERROR_CLASS_BAD_CERT = 2;

	// Error Ranges:
	public static final int NSS_SEC_ERROR_BASE = -8192;

	public static final int NSS_SEC_ERROR_LIMIT = (NSS_SEC_ERROR_BASE + 1000);

	public static final int NSS_SSL_ERROR_BASE = -12288;

	public static final int NSS_SSL_ERROR_LIMIT = (NSS_SSL_ERROR_BASE + 1000);

	public static final int MOZILLA_PKIX_ERROR_BASE = -16384;

	public static final int MOZILLA_PKIX_ERROR_LIMIT = (MOZILLA_PKIX_ERROR_BASE + 1000);
}
