/*
 * Wraps a native preference-service object whose thirteen methods map one to one onto vtable slots
 * 3 to 15. Each calls XPCOM.VtblCall with the stored address first and returns its int result.
 * Most calls take a db address. Methods with a retVal array pass it for the native side to write
 * the result into, while SetPref and the remove methods pass only addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPrefService extends nsISupports {
	/**
	 * Equals the highest slot called below (GetDBConnection at 15), so a subclass would add
	 * methods from 16.
	 */
	static final int LAST_METHOD_ID = 15;
	
	public static final String NS_ICONTENTPREFSERVICE_IID_STRING = "e3f772f3-023f-4b32-b074-36cf0fd5d414"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTPREFSERVICE_IID = new nsID(NS_ICONTENTPREFSERVICE_IID_STRING);

	public nsIContentPrefService(int /*long*/ address) {
		super(address);
	}
	/**
	 * Only method here that passes a callback address as well as a retVal array; both reach slot 3
	 * after group, name and db, in that order.
	 */
	public int GetPref(int /*long*/ group, int /*long*/ name, int /*long*/ db, int /*long*/ callback, int /*long*/[] retVal) {
		return XPCOM.VtblCall(3, getAddress(), group, name, db, callback, retVal);
	}
	public int SetPref(int /*long*/ group, int /*long*/ name, int /*long*/ value, int /*long*/ db) {
		return XPCOM.VtblCall(4, getAddress(), group, name, value, db);
	}
	public int HasPref(int /*long*/ group, int /*long*/ name, int /*long*/ db, int /*long*/[] retVal) {
		return XPCOM.VtblCall(5, getAddress(), group, name, db, retVal);
	}
	public int HasCachedPref(int /*long*/ group, int /*long*/ name, int /*long*/ db, int /*long*/[] retVal) {
		return XPCOM.VtblCall(6, getAddress(), group, name, db, retVal);
	}
	public int RemovePref(int /*long*/ group, int /*long*/ name, int /*long*/ db) {
		return XPCOM.VtblCall(7, getAddress(), group, name, db);
	}
	public int RemoveGroupedPrefs(int /*long*/ db) {
		return XPCOM.VtblCall(8, getAddress(), db);
	}
	public int RemovePrefsByName(int /*long*/ name, int /*long*/ db) {
		return XPCOM.VtblCall(9, getAddress(), name, db);
	}
	public int GetPrefs(int /*long*/ group, int /*long*/ db, int /*long*/[] retVal) {
		return XPCOM.VtblCall(10, getAddress(), group, db, retVal);
	}
	public int GetPrefsByName(int /*long*/ name, int /*long*/ db, int /*long*/[] retVal) {
		return XPCOM.VtblCall(11, getAddress(), name, db, retVal);
	}
	public int AddObserver(int /*long*/ name, int /*long*/ observer) {
		return XPCOM.VtblCall(12, getAddress(), name, observer);
	}
	public int RemoveObserver(int /*long*/ name, int /*long*/ observer) {
		return XPCOM.VtblCall(13, getAddress(), name, observer);
	}
	public int GetGrouper(int /*long*/[] retVal) {
		return XPCOM.VtblCall(14, getAddress(), retVal);
	}
	public int GetDBConnection(int /*long*/[] retVal) {
		return XPCOM.VtblCall(15, getAddress(), retVal);
	}
}
