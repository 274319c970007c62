package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Binding for native encryption and decryption. Slots 3 to 9 are used.
 */
public class nsISecretDecoderRing extends nsISupports {
	
	static final int LAST_METHOD_ID = 9;
	
	public static final String NS_ISECRETDECODERRING_IID_STRING = "0EC80360-075C-11d4-9FD4-00C04F1B83D8"; //$NON-NLS-1$
	public static final nsID NS_ISECRETDECODERRING_IID = 	new nsID(NS_ISECRETDECODERRING_IID_STRING);

	public nsISecretDecoderRing(int /*long*/ address) {
		super(address);
	}
	
	/* void encrypt(in PRUint8Ptr data, in int32_t dataLen, out PRUint8Ptr result, out int32_t resultLen); */
	public int Encrypt(int /*long*/ data, int /*long*/ dataLen, int /*long*/[] result, int /*long*/[] resultLen) {
		// data points to dataLen bytes of native memory. The output pointer and its length are
		// written into result[0] and resultLen[0].
		return XPCOM.VtblCall(3, getAddress(), data, dataLen, result, resultLen);
	}
	
	/* void decrypt(in PRUint8Ptr data, in int32_t dataLen, out PRUint8Ptr result, out int32_t resultLen); */
	public int Decrypt(int /*long*/ data, int /*long*/ dataLen, int /*long*/[] result, int /*long*/[] resultLen) {
		// Takes the same arguments as Encrypt.
		return XPCOM.VtblCall(4, getAddress(), data, dataLen, result, resultLen);
	}

	/* string encryptString(in string data); */
	public int EncryptString(byte[] data, int /*long*/[] _retval) {
		// data must end with a zero byte. The result string pointer is written into _retval[0].
		return XPCOM.VtblCall(5, getAddress(), data, _retval);
	}

	/* wstring decryptString(in string data); */
	public int DecryptString(byte[] data, int /*long*/[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), data, _retval);
	}

	/* void changePassword(); */
	public int ChangePassword() {
		return XPCOM.VtblCall(7, getAddress());
	}

	/* void logout(); */
	public int Logout() {
		return XPCOM.VtblCall(8, getAddress());
	}
	
	/* void logoutAndTeardown();*/
	public int LogoutAndTeardown() {
		return XPCOM.VtblCall(9, getAddress());
	}	

}
