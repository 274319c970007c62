/*
 * Wraps a native application interface with ten methods in consecutive slots after nsISupports.
 * Restart, the last of them, uses LAST_METHOD_ID (+10).
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class extIApplication extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 10; //$NON-NLS-1$

public static final String EXTIAPPLICATION_IID_STRING = "2be87909-0817-4292-acfa-fc39be53be3f"; //$NON-NLS-1$
public static final nsID EXTIAPPLICATION_IID = new nsID(EXTIAPPLICATION_IID_STRING);

public extIApplication(int /*long*/ address) {
	super(address);
}

/**
 * GetId, GetName, GetVersion and GetExtensions pass one address for the native side to use. The
 * other getters pass an array that the call writes a pointer into.
 */
public int GetId(int /*long*/ aId) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aId);
}

public int GetName(int /*long*/ aName) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aName);
}

public int GetVersion(int /*long*/ aVersion) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aVersion);
}

public int GetConsole(int /*long*/[] console) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), console);
}

public int GetExtensions(int /*long*/ extensions) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), extensions);
}

public int GetPrefs(int /*long*/[] prefs) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), prefs);
}

public int GetStorage(int /*long*/[] storage) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), storage);
}

public int GetEvents(int /*long*/[] events) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), events);
}

public int Quit(int[] result) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), result);
}

/**
 * Any method added after this one needs LAST_METHOD_ID raised, or it will share this slot.
 */
public int Restart(int[] result) {
	return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), result);
}

}
