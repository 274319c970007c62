/*
 * Wraps a native XPCOM certificate object held at a raw address. Each interface method gets a Java
 * entry point that forwards to XPCOM.VtblCall with a fixed virtual-table slot and the wrapped
 * address, and returns the native status code unchanged. Results come back through caller-supplied
 * arrays or buffer addresses, never through the Java return value. The int constants are the
 * interface's certificate-type, verification, usage and export-mode codes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIX509Cert extends nsISupports {

	/**
	 * Equals the highest slot index called below, 36. Slots start at 3 because 0 to 2 belong to
	 * the methods inherited from nsISupports.
	 */
	static final int LAST_METHOD_ID = 36;

	public static final String NS_IX509CERT_IID_STRING = "f8ed8364-ced9-4c6e-86ba-48af53c393e6";
	/**
	 * Parsed once, at class initialization, from the string above.
	 */
	public static final nsID NS_IX509CERT_IID = new nsID(NS_IX509CERT_IID_STRING);

	/**
	 * Certificate-type codes are distinct bits, so they can be OR-ed: CA_CERT | SERVER_CERT gives
	 * 1 + 8 = 9. ANY_CERT, 65535, sets all sixteen low bits and so covers each of the four type
	 * bits.
	 */
	public static final  int UNKNOWN_CERT = 0;
	public static final  int CA_CERT = 1;
	public static final  int USER_CERT = 2;
	public static final  int EMAIL_CERT = 4;
	public static final  int SERVER_CERT = 8;
	public static final  int ANY_CERT = 65535;

	/**
	 * Verification results are also single bits, so several failures can appear together. For
	 * example, CERT_EXPIRED | ISSUER_UNKNOWN = 4 + 32 = 36. VERIFIED_OK is 0, meaning no failure
	 * bit is set.
	 */
	public static final  int VERIFIED_OK = 0;
	public static final  int NOT_VERIFIED_UNKNOWN = 1;
	public static final  int CERT_REVOKED = 2;
	public static final  int CERT_EXPIRED = 4;
	public static final  int CERT_NOT_TRUSTED = 8;
	public static final  int ISSUER_NOT_TRUSTED = 16;
	public static final  int ISSUER_UNKNOWN = 32;
	public static final  int INVALID_CA = 64;
	public static final  int USAGE_NOT_ALLOWED = 128;
	public static final  int SIGNATURE_ALGORITHM_DISABLED = 256;

	/**
	 * Usage codes are consecutive values 0 to 11, not bits, so OR-ing two of them yields another
	 * code rather than a combination.
	 */
	public static final  int CERT_USAGE_SSLClient = 0;
	public static final  int CERT_USAGE_SSLServer = 1;
	public static final  int CERT_USAGE_SSLServerWithStepUp = 2;
	public static final  int CERT_USAGE_SSLCA = 3;
	public static final  int CERT_USAGE_EmailSigner = 4;
	public static final  int CERT_USAGE_EmailRecipient = 5;
	public static final  int CERT_USAGE_ObjectSigner = 6;
	public static final  int CERT_USAGE_UserCertImport = 7;
	public static final  int CERT_USAGE_VerifyCA = 8;
	public static final  int CERT_USAGE_ProtectedObjectSigner = 9;
	public static final  int CERT_USAGE_StatusResponder = 10;
	public static final  int CERT_USAGE_AnyCA = 11;

	/**
	 * Chain modes run from 1 to 3, with no zero value.
	 */
	public static final  int CMS_CHAIN_MODE_CertOnly = 1;
	public static final  int CMS_CHAIN_MODE_CertChain = 2;
	public static final  int CMS_CHAIN_MODE_CertChainWithRoot = 3;

/**
 * address must point to a live native object implementing this interface, because every method
 * dereferences it through getAddress() without any check.
 */
public nsIX509Cert (long /*int*/ address) {
	super(address);
}

/**
 * Slots 3 to 18 each take one address that the native side fills with a text property. The Java
 * side only passes it through, so allocating that buffer and reading it back is up to the caller.
 */
public int GetNickname(long /*int*/ aNickname) {
	return XPCOM.VtblCall (3, getAddress(), aNickname);
}

public int GetEmailAddress(long /*int*/ aEmailAddress) {
	return XPCOM.VtblCall (4, getAddress(), aEmailAddress);
}

/**
 * aLength[0] receives the element count and aAddresses[0] the native array pointer, so each array
 * needs at least one slot.
 */
public int GetEmailAddresses(long /*int*/[] aLength, long /*int*/[] aAddresses) {
	return XPCOM.VtblCall (5, getAddress(), aLength, aAddresses);
}

/**
 * The boolean answer lands in retval[0] as an int. The returned value is only the call status.
 */
public int ContainsEmailAddress(long /*int*/ aEmailAddress, int[] retval) {
	return XPCOM.VtblCall (6, getAddress(), aEmailAddress, retval);
}

public int GetSubjectName(long /*int*/ aSubjectName) {
	return XPCOM.VtblCall (7, getAddress(), aSubjectName);
}

public int GetCommonName(long /*int*/ aCommonName) {
	return XPCOM.VtblCall (8, getAddress(), aCommonName);
}

public int GetOrganization(long /*int*/ aOrganization) {
	return XPCOM.VtblCall (9, getAddress(), aOrganization);
}

public int GetOrganizationalUnit(long /*int*/ aOrganizationalUnit) {
	return XPCOM.VtblCall (10, getAddress(), aOrganizationalUnit);
}

public int GetSha256Fingerprint(long /*int*/ aSha256Fingerprint) {
	return XPCOM.VtblCall (11, getAddress(), aSha256Fingerprint);
}

public int GetSha1Fingerprint(long /*int*/ aSha1Fingerprint) {
	return XPCOM.VtblCall (12, getAddress(), aSha1Fingerprint);
}

public int GetTokenName(long /*int*/ aTokenName) {
	return XPCOM.VtblCall (13, getAddress(), aTokenName);
}

public int GetIssuerName(long /*int*/ aIssuerName) {
	return XPCOM.VtblCall (14, getAddress(), aIssuerName);
}

public int GetSerialNumber(long /*int*/ aSerialNumber) {
	return XPCOM.VtblCall (15, getAddress(), aSerialNumber);
}

public int GetIssuerCommonName(long /*int*/ aIssuerCommonName) {
	return XPCOM.VtblCall (16, getAddress(), aIssuerCommonName);
}

public int GetIssuerOrganization(long /*int*/ aIssuerOrganization) {
	return XPCOM.VtblCall (17, getAddress(), aIssuerOrganization);
}

public int GetIssuerOrganizationUnit(long /*int*/ aIssuerOrganizationUnit) {
	return XPCOM.VtblCall (18, getAddress(), aIssuerOrganizationUnit);
}

/**
 * From slot 19 on, several getters take a one-element array whose first entry receives a native
 * object or data pointer rather than filling a caller buffer.
 */
public int GetIssuer(long /*int*/[] aIssuer) {
	return XPCOM.VtblCall (19, getAddress(), aIssuer);
}

public int GetValidity(long /*int*/[] aValidity) {
	return XPCOM.VtblCall (20, getAddress(), aValidity);
}

public int GetDbKey(long /*int*/[] aDbKey) {
	return XPCOM.VtblCall (21, getAddress(), aDbKey);
}

public int GetWindowTitle(long /*int*/ aWindowTitle) {
	return XPCOM.VtblCall (22, getAddress(), aWindowTitle);
}

public int GetCertType(int[] aCertType) {
	return XPCOM.VtblCall (23, getAddress(), aCertType);
}

public int GetIsSelfSigned(int[] aIsSelfSigned) {
	return XPCOM.VtblCall (24, getAddress(), aIsSelfSigned);
}

public int GetChain(long /*int*/[] aChain) {
	return XPCOM.VtblCall (25, getAddress(), aChain);
}

/**
 * verified is passed straight through as an int. _case, count and usages each receive one output
 * in element 0.
 */
public int GetUsagesArray(int verified, int[] _case, int[] count, long /*int*/[] usages) {
	return XPCOM.VtblCall (26, getAddress(), verified, _case, count, usages);
}

public int RequestUsagesArrayAsync(long /*int*/ aResultListener) {
	return XPCOM.VtblCall (27, getAddress(), aResultListener);
}

public int GetUsagesString(int verified, int[] count, long /*int*/ usages) {
	return XPCOM.VtblCall (28, getAddress(), verified, count, usages);
}

public int GetASN1Structure(long /*int*/[] aASN1Structure) {
	return XPCOM.VtblCall (29, getAddress(), aASN1Structure);
}

/**
 * aLength[0] receives the byte count and raw[0] a pointer to the encoded bytes, so the two must be
 * read together.
 */
public int GetRawDER(long /*int*/[] aLength, long /*int*/[] raw) {
	return XPCOM.VtblCall (30, getAddress(), aLength, raw);
}

/**
 * other is the address of a second native object, and the answer lands in _retval[0].
 */
public int Equals(long /*int*/ other, int[] _retval) {
	return XPCOM.VtblCall (31, getAddress(), other, _retval);
}

public int GetSha256SubjectPublicKeyInfoDigest(long /*int*/ aSha256SubjectPublicKeyInfoDigest) {
	return XPCOM.VtblCall (32, getAddress(), aSha256SubjectPublicKeyInfoDigest);
}

/**
 * length[0] and data[0] receive the output size and pointer together. chainMode is passed through
 * as given.
 */
public int ExportAsCMS(int chainMode, int[] length, long /*int*/[] data) {
	return XPCOM.VtblCall (33, getAddress(), chainMode, length, data);
}

public int GetCert(long /*int*/[] aCert) {
	return XPCOM.VtblCall (34, getAddress(), aCert);
}

public int GetAllTokenNames(long /*int*/[] aLength, long /*int*/[] aTokenNames) {
	return XPCOM.VtblCall (35, getAddress(), aLength, aTokenNames);
}

/**
 * The only method here that takes no argument beyond the object's own address.
 */
public int MarkForPermDeletion() {
	return XPCOM.VtblCall (36, getAddress());
}

}
