/*
 * Forwards slots 3 to 5 of a native factory interface to XPCOM.VtblCall. Each method hands its key
 * object back through its _retval array and returns the native status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIKeyObjectFactory extends nsISupports {

	static final int LAST_METHOD_ID = 5;
	public static final String NS_IKEYOBJECTFACTORY_IID_STRING = "264eb54d-e20d-49a0-890c-1a5986ea81c4";//$NON-NLS-1$
	public static final nsID NS_IKEYOBJECTFACTORY_IID = new nsID(NS_IKEYOBJECTFACTORY_IID_STRING);
	
public nsIKeyObjectFactory(int /*long*/ address) {
	super(address);
}

public int /*long*/ LookupKeyByName(int /*long*/ aKeyName, int /*long*/[] _retval) {
	return XPCOM.VtblCall(3, getAddress(), aKeyName, _retval);
}

/**
 * aNssKeyAlgorithm is a short code, while the wrapped key and the wrap algorithm go across as
 * native addresses.
 */
public int /*long*/ UnwrapKey(short aNssKeyAlgorithm, int /*long*/ aWrappedKey, int /*long*/ aKeyWrapAlgorithm, int /*long*/[] _retval) {
	return XPCOM.VtblCall(4, getAddress(), aNssKeyAlgorithm, aWrappedKey, aKeyWrapAlgorithm, _retval);
}

public int /*long*/ KeyFromString(short aKeyType, int /*long*/ aKey, int /*long*/[] _retval) {
	return XPCOM.VtblCall(5, getAddress(), aKeyType, aKey, _retval);
}

}
