/*
 * Wraps a native certificate blocklist at an int address: the two revoke calls take Java byte
 * arrays, SaveEntries takes no argument, and the two queries report through int arrays the caller
 * supplies, all routed through XPCOM.VtblCall slots 3 to 7.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICertBlocklist extends nsISupports {

	public static final String NS_ICERTBLOCKLIST_IID_STRING = "e0654480-f433-11e4-b939-0800200c9a66"; //$NON-NLS-1$

	public static final nsID NS_ICERTBLOCKLIST_IID = new nsID(NS_ICERTBLOCKLIST_IID_STRING);

	static final int LAST_METHOD_ID = 7;

	public nsICertBlocklist(int address) {
		super(address);
	}

	public int RevokeCertByIssuerAndSerial(byte[] issuer, byte[] serial) {
		return XPCOM.VtblCall(3, getAddress(), issuer, serial);
	}

	public int RevokeCertBySubjectAndPubKey(byte[] subject, byte[] pubKey) {
		return XPCOM.VtblCall(4, getAddress(), subject, pubKey);
	}

	public int SaveEntries() {
		return XPCOM.VtblCall(5, getAddress());
	}

	/**
	 * Unlike the revoke methods, each field arrives as an int handle followed by its own int
	 * length, in the order issuer, serial, subject, public key, with the revoked array last.
	 */
	public int IsCertRevoked(int issuer, int issuerLength, int serial, int serialLength, int subject, int subjectLength, int pubKey, int pubKeyLength, int[] revoked) {
		return XPCOM.VtblCall(6, getAddress(), issuer, issuerLength, serial, serialLength, subject, subjectLength, pubKey, pubKeyLength, revoked);
	}

	public int IsBlocklistFresh(int[] fresh) {
		return XPCOM.VtblCall(7, getAddress(), fresh);
	}
}
