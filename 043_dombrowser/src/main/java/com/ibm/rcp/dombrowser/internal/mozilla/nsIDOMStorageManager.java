/*
 * Forwards requests to a native storage manager that creates, looks up, clones and checks storage
 * objects for a window or principal. Methods use slots 3 to 8 via XPCOM.VtblCall with the
 * manager's address. Storage that is created or found comes back as an address in the _retval
 * array, and the int result is the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMStorageManager extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_IDOMSTORAGEMANAGER_IID_STRING = "a15f7ebd-4f35-4e73-a2d8-255d27fd14ee";
	public static final nsID NS_IDOMSTORAGEMANAGER_IID = new nsID(NS_IDOMSTORAGEMANAGER_IID_STRING);

	
	public nsIDOMStorageManager(int /*long*/ address) {
		super(address);
	}

	public int PrecacheStorage(int /* long */ domWindow) {
		return XPCOM.VtblCall(3, getAddress(), domWindow);
	}

	/**
	 * privateBrowsing is a boolean in int form; the new storage is written into _retval.
	 */
	public int CreateStorage(int /* long */ domWindow, int /* long */principal, int /* long */documentURI, int privateBrowsing , int[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), domWindow, principal, documentURI, privateBrowsing, _retval);
	}
	
	public int GetStorage(int /* long */ domWindow, int /* long */principal, int /* long */documentURI, int /*long*/ [] _retval) {
		return XPCOM.VtblCall(5, getAddress(), domWindow, principal, documentURI, _retval);
	}
	
	public int CloneStorage(int /*long*/ storage) {
		return XPCOM.VtblCall(6, getAddress(), storage);
	}
	
	/**
	 * The check's answer goes into _retval; the returned int only reports the status of the call
	 * itself.
	 */
	public int CheckStorage(int /*long*/ aPrincipal, int /*long*/ aStorage, int[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), aPrincipal, aStorage, _retval);
	}
	
	public int GetLocalStorageForPrincipal(int /*long*/ aPrincipal, int /*long*/ aDocumentURI, int aPrivate, int[] _retval) {
		return XPCOM.VtblCall(8, getAddress(), aPrincipal, aDocumentURI, aPrivate, _retval);
	}
}
