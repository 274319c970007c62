/*
 * Wraps a native hash object with Init, InitWithString, Update, UpdateFromStream and Finish in
 * vtable slots 3 to 7, each returning the native status. Unlike nsICryptoHMAC it has no Reset
 * call, and Finish sits in slot 7 rather than 6.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @exclude
 */
@SuppressWarnings({"all"})
public class nsICryptoHash extends nsISupports {

	/** @exclude */
	static final int LAST_METHOD_ID = 7;
	/** @exclude */
	public static final String NS_ICRYPTOHASH_IID_STRING = "1e5b7c43-4688-45ce-92e1-77ed931e3bbe";
	/** @exclude */
	public static final nsID NS_ICRYPTOHASH_IID =
		new nsID(NS_ICRYPTOHASH_IID_STRING);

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
	public nsICryptoHash(int address) {
		super(address);
	}

	/**
	 * @exclude
	 */
	public int Init(int aAlgorithm) {
		// The short constants widen to int on the call, so Init(SHA1) passes 3; both Init variants
		// take a single int.
		return XPCOM.VtblCall(3, getAddress(), aAlgorithm);
	}
	/**
	 * @exclude
	 */
	public int InitWithString(int aAlgorithm) {
		return XPCOM.VtblCall(4, getAddress(), aAlgorithm);
	}
	/**
	 * @exclude
	 */
	public int Update(int aData, int aLen) {
		return XPCOM.VtblCall(5, getAddress(), aData, aLen);
	}
	/**
	 * @exclude
	 */
	public int UpdateFromStream(int aStream, int aLen) {
		return XPCOM.VtblCall(6, getAddress(), aStream, aLen);
	}
	/**
	 * @exclude
	 */
	public int Finish(int aASCII, int _retval) {
		return XPCOM.VtblCall(7, getAddress(), aASCII, _retval);
	}
}
