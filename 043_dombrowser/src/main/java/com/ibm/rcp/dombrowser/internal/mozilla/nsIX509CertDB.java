/*
 * Wraps a native XPCOM certificate database at a raw address. Each lookup, import, trust and
 * construction call is forwarded to XPCOM.VtblCall with its fixed slot, 3 through 21, and the
 * native status code is returned. Lookups hand back the found object's address in element 0 of a
 * caller array, while imports and deletions report only through the status. The trust constants
 * are bits that can be combined.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIX509CertDB extends nsISupports {

	static final int LAST_METHOD_ID = 30;

	public static final String NS_IX509CERTDB_IID_STRING = "a36c45fb-f7b5-423e-a0f7-ea1eb4fd60b5";
	public static final nsID NS_IX509CERTDB_IID = new nsID(NS_IX509CERTDB_IID_STRING);

	/**
	 * TRUSTED_SSL | TRUSTED_EMAIL = 1 + 2 = 3 marks trust for both. UNTRUSTED, 0, sets no bit.
	 */
	public static final  int UNTRUSTED = 0;
	public static final  int TRUSTED_SSL = 1;
	public static final  int TRUSTED_EMAIL = 2;
	public static final  int TRUSTED_OBJSIGN = 4;

public nsIX509CertDB (long /*int*/ address) {
	super(address);
}

/**
 * Lookups take the token as a raw address and write the matching object's address to _retval[0].
 */
public int FindCertByNickname(long /*int*/ token, long /*int*/ nickname, long /*int*/[] _retval) {
	return XPCOM.VtblCall (3, getAddress(), token, nickname, _retval);
}

/**
 * The key goes over as a Java byte array, not as a native address like the token.
 */
public int FindCertByDBKey(byte[] aDBkey, long /*int*/ token, long /*int*/[] _retval) {
	return XPCOM.VtblCall (4, getAddress(), aDBkey, token, _retval);
}

/**
 * type is passed as an int. nicknameCount[0] and nicknames[0] receive the count and the native
 * array pointer together.
 */
public int FindCertNicknames(long /*int*/ token, int type, int[] nicknameCount, long /*int*/[] nicknames) {
	return XPCOM.VtblCall (5, getAddress(), token, type, nicknameCount, nicknames);
}

public int FindEmailEncryptionCert(long /*int*/ emailAddress, long /*int*/[] _retval) {
	return XPCOM.VtblCall (6, getAddress(), emailAddress, _retval);
}

public int FindEmailSigningCert(long /*int*/ emailAddress, long /*int*/[] _retval) {
	return XPCOM.VtblCall (7, getAddress(), emailAddress, _retval);
}

public int FindCertByEmailAddress(long /*int*/ token, byte[] aEmailAddresss, long /*int*/[] _retval) {
	return XPCOM.VtblCall (8, getAddress(), token, aEmailAddresss, _retval);
}

/**
 * The four import calls share the data, length and ctx argument pattern and differ only in slot.
 * ImportCertificates alone adds type.
 */
public int ImportCertificates(int data, int length, int type, long /*int*/ ctx) {
	return XPCOM.VtblCall (9, getAddress(), data, length, type, ctx);
}

public int ImportEmailCertificate(int data, int length, long /*int*/ ctx) {
	return XPCOM.VtblCall (10, getAddress(), data, length, ctx);
}

public int ImportServerCertificate(int data, int length, long /*int*/ ctx) {
	return XPCOM.VtblCall (11, getAddress(), data, length, ctx);
}

public int ImportUserCertificate(int data, int length, long /*int*/ ctx) {
	return XPCOM.VtblCall (12, getAddress(), data, length, ctx);
}

public int DeleteCertificate(long /*int*/ aCert) {
	return XPCOM.VtblCall (13, getAddress(), aCert);
}

/**
 * trusted is a plain int, so it can hold an OR of the TRUSTED_ constants above.
 */
public int SetCertTrust(long /*int*/ cert, int type, int trusted) {
	return XPCOM.VtblCall (14, getAddress(), cert, type, trusted);
}

public int SetCertTrustFromString(long /*int*/ cert, byte[] trustString) {
	return XPCOM.VtblCall (15, getAddress(), cert, trustString);
}

/**
 * The yes-or-no result arrives in _retval[0]. The return value only reports the call status.
 */
public int IsCertTrusted(long /*int*/ cert, int certType, int trustType, int[] _retval) {
	return XPCOM.VtblCall (16, getAddress(), cert, certType, trustType, _retval);
}

public int ImportCertsFromFile(long /*int*/ aFile, long /*int*/ aType, int ctx) {
	return XPCOM.VtblCall (17, getAddress(), aFile, aType, ctx);
}

public int ImportPKCS12File(long /*int*/ aToken, long /*int*/ aFile) {
	return XPCOM.VtblCall (18, getAddress(), aToken, aFile);
}

public int ExportPKCS12File(long /*int*/ aToken, long /*int*/ aFile, int count, long /*int*/ aCerts) {
	return XPCOM.VtblCall (19, getAddress(), aToken, aFile, count, aCerts);
}

/**
 * base64 is passed as raw bytes, and the new object's address comes back in _retval[0].
 */
public int ConstructX509FromBase64(byte[] base64, long /*int*/[] _retval) {
	return XPCOM.VtblCall (20, getAddress(), base64, _retval);
}

/**
 * length is passed as a separate long alongside certDER rather than being taken from the Java
 * array.
 */
public int ConstructX509(byte[] certDER, long length, long /*int*/[] _retval) {
	return XPCOM.VtblCall (21, getAddress(), certDER, length, _retval);
}

}
