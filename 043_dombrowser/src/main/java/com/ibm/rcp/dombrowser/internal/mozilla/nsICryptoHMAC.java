/*
 * Wraps a native HMAC object: Init, Update, UpdateFromStream, Finish and Reset forward, in that
 * order, to vtable slots 3 to 7. The wrapper keeps no state of its own, so nothing in Java stops
 * Update or Finish from running before Init, and the native status is returned unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICryptoHMAC extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 7;
	/** @exclude */
	public static final String NS_ICRYPTOHMAC_IID_STRING = "8FEB4C7C-1641-4a7b-BC6D-1964E2099497";
	/** @exclude */
	public static final nsID NS_ICRYPTOHMAC_IID =
		new nsID(NS_ICRYPTOHMAC_IID_STRING);

	/** @exclude */
	public static final short MD2 = 1;
	/** @exclude */
	public static final short MD5 = 2;
	/** @exclude */
	public static final short SHA1 = 3;
	/** @exclude */
	public static final short SHA256 = 4;
	/** @exclude */
	public static final short SHA384 = 5;
	/** @exclude */
	public static final short SHA512 = 6;

	/**
	 * @exclude
	 */
	public nsICryptoHMAC(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int Init(int aAlgorithm, int aKey) {
		// The short algorithm constants widen to int here, so passing SHA256 sends 4 in the
		// algorithm argument.
		return XPCOM.VtblCall(3, getAddress(), aAlgorithm, aKey);
	}
	/**
	 * @exclude
	 */
	public int Update(int aData, int aLen) {
		return XPCOM.VtblCall(4, getAddress(), aData, aLen);
	}
	/**
	 * @exclude
	 */
	public int UpdateFromStream(int aStream, int aLen) {
		return XPCOM.VtblCall(5, getAddress(), aStream, aLen);
	}
	/**
	 * @exclude
	 */
	public int Finish(int aASCII, int _retval) {
		return XPCOM.VtblCall(6, getAddress(), aASCII, _retval);
	}
	/**
	 * @exclude
	 */
	public int Reset() {
		return XPCOM.VtblCall(7, getAddress());
	}
}
