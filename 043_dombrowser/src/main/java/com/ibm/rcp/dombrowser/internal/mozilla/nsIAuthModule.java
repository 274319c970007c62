/*
 * Forwards four calls on a native authentication module to the vtable slots one to four past
 * nsISupports, and defines two groups of int constants. Init takes Java arrays for the service
 * name and credentials. The token methods take an input address and a length, and pass arrays for
 * output. Each method returns the native call's int result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/* Binding for interface nsIAuthModule */
public class nsIAuthModule extends nsISupports {
		
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 4;
	
	public static final String NS_IAUTHMODULE_IID_STRING =
		"6e35dbc0-49ef-4e2c-b1ea-b72ec64450a2";  //$NON-NLS-1$
	public static final nsID NS_IAUTHMODULE_IID = new nsID(NS_IAUTHMODULE_IID_STRING);
	
	/**
	 * The nonzero request values are distinct bits, so they can be combined with |. For example,
	 * REQ_MUTUAL_AUTH | REQ_PROXY_AUTH is 5.
	 */
	public static final int REQ_DEFAULT = 0;
	public static final int REQ_MUTUAL_AUTH = 1;
	public static final int REQ_DELEGATE = 2;
	public static final int REQ_PROXY_AUTH = 4;
	
	/**
	 * These run from 0 to 7 in steps of one, so unlike the REQ_ values they overlap as bit
	 * patterns: 1 | 2 gives 3, which is another code here.
	 */
	public static final int NTLM_MODULE_SAMBA_AUTH_PROXY = 0;
	public static final int NTLM_MODULE_SAMBA_AUTH_DIRECT = 1;
	public static final int NTLM_MODULE_WIN_API_PROXY = 2;
	public static final int NTLM_MODULE_WIN_API_DIRECT = 3;
	public static final int NTLM_MODULE_GENERIC_PROXY = 4;
	public static final int NTLM_MODULE_GENERIC_DIRECT = 5;
	public static final int NTLM_MODULE_KERBEROS_PROXY = 6;
	public static final int NTLM_MODULE_KERBEROS_DIRECT = 7;

	public nsIAuthModule (int /*long*/ address) {
		super(address);
	}
	
	public int Init(byte[] serviceName, int serviceFlags, char[] domain, char[] username, char[] password) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), serviceName, serviceFlags, domain, username, password);
	}

	public int GetNextToken(int /*long*/ inToken, int inTokenLength, int /*long*/[] outToken, int[] outTokenLen) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), inToken, inTokenLength, outToken, outTokenLen);
	}

	public int Wrap(int /*long*/ inToken, int inTokenLen, int confidential, int /*long*/[] outToken, int[] outTokenLen) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), inToken, inTokenLen, confidential, outToken, outTokenLen);
	}

	public int Unwrap(int /*long*/ inToken, int inTokenLen, int /*long*/[] outToken, int[] outTokenLen) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), inToken, inTokenLen, outToken, outTokenLen);
	}
}
