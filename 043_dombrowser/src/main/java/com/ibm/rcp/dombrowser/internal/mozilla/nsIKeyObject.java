/*
 * Forwards slots 3 to 5 of a native key interface to XPCOM.VtblCall with the wrapped address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIKeyObject extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	public static final String NS_IKEYOBJECT_IID_STRING = "4b31f4ed-9424-4710-b946-79b7e33cf3a8";//$NON-NLS-1$
	public static final nsID NS_IKEYOBJECT_IID = new nsID(NS_IKEYOBJECT_IID_STRING);

	/**
	 * Short codes of the type that InitKey takes as aNssKeyType and GetType writes to _retval.
	 */
	public static final short SYM_KEY = 1;
	public static final short PRIVATE_KEY = 2;
	public static final short PUBLIC_KEY = 3;
	
	/**
	 * Short algorithm codes, a separate set from the key types above, so RC4 and SYM_KEY share the
	 * value 1.
	 */
	public static final short RC4 = 1;
	public static final short AES_CBC = 2;
	public static final short HMAC = 257;

	public nsIKeyObject(int /*long*/ address) {
		super(address);
	}

	public int /*long*/ InitKey(short aNssKeyType, int /*long*/ aKey) {
		return XPCOM.VtblCall(3, getAddress(), aNssKeyType, aKey);
	}

	/**
	 * Takes no out-parameter: whatever the native call returns is passed back as is.
	 */
	public int /*long*/ GetKeyObj() {
		return XPCOM.VtblCall(4, getAddress());
	}

	public int /*long*/ GetType(short[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), _retval);
	}

}
