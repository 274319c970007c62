/*
 * Wraps a native certificate list object at a raw address. Add, delete, enumerate and compare
 * calls are forwarded to XPCOM.VtblCall slots 3 to 7, and the native status code is returned.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIX509CertList extends nsISupports {

	/**
	 * Matches the highest slot used below, 7.
	 */
	static final int LAST_METHOD_ID = 7;

	public static final String NS_IX509CERTLIST_IID_STRING = "ae74cda5-cd2f-473f-96f5-f0b7fff62c68";
	public static final nsID NS_IX509CERTLIST_IID = new nsID(NS_IX509CERTLIST_IID_STRING);

	public nsIX509CertList (long /*int*/ address) {
		super(address);
	}

	public int AddCert(long /*int*/ aCert) {
		return XPCOM.VtblCall (3, getAddress(), aCert);
	}

	public int DeleteCert(long /*int*/ aCert) {
		return XPCOM.VtblCall (4, getAddress(), aCert);
	}

	/**
	 * aEnumerator[0] receives the enumerator's native address.
	 */
	public int GetEnumerator(long /*int*/[] aEnumerator) {
		return XPCOM.VtblCall (5, getAddress(), aEnumerator);
	}

	public int GetRawCertList() {
		return XPCOM.VtblCall (6, getAddress());
	}

	public int Equals(long /*int*/ other, int[] _retval) {
		return XPCOM.VtblCall (7, getAddress(), other, _retval);
	}
}
