/*
 * Wraps a native preference-service object, where most methods forward to vtable slots 3 to 23
 * through XPCOM.VtblCall, passing the stored address first and returning the native int result.
 * Getters come in by-name, by-domain, by-subdomain and global forms. Those that take a context
 * also take a callback address, while the cached forms take an out array instead. Set, the remove
 * methods and the observer pair follow the same pattern, with their arguments passed through in
 * declared order.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentPrefService2 extends nsISupports {
	/**
	 * Matches the slot of ExtractDomain, the highest one called here.
	 */
	static final int LAST_METHOD_ID = 23;
	
	public static final String NS_ICONTENTPREFSERVICE2_IID_STRING = "bed98666-d995-470f-bebd-62476d318576"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTPREFSERVICE2_IID = new nsID(NS_ICONTENTPREFSERVICE2_IID_STRING);
	
	public nsIContentPrefService2(int /*long*/ address) {
		super(address);
	}
	public int GetByName(int /*long*/ name, int /*long*/ context, int /*long*/ callback) {
		return XPCOM.VtblCall(3, getAddress(), name, context, callback);
	}
	public int GetByDomainAndName(int /*long*/ group, int /*long*/ name, int /*long*/ context, int /*long*/ callback) {
		return XPCOM.VtblCall(4, getAddress(), group, name, context, callback);
	}
	public int GetBySubdomainAndName(int /*long*/ group, int /*long*/ name, int /*long*/ context, int /*long*/ callback) {
		return XPCOM.VtblCall(5, getAddress(), group, name, context, callback);
	}
	public int GetGlobal(int /*long*/ name, int /*long*/ context, int /*long*/ callback) {
		return XPCOM.VtblCall(6, getAddress(), name, context, callback);
	}
	/**
	 * The cached getters pass an array for the native side to write the preference into, in place
	 * of a callback.
	 */
	public int GetCachedByDomainAndName(int /*long*/ group, int /*long*/ name, int /*long*/ context, int /*long*/[] pref) {
		return XPCOM.VtblCall(7, getAddress(), group, name, context, pref);
	}
	public int GetCachedBySubdomainAndName(int /*long*/ group, int /*long*/ name, int /*long*/ context, int /*long*/[] resultArray, int /*long*/[] resultCount) {
		return XPCOM.NS_ERROR_NOT_IMPLEMENTED;
	}
	public int GetCachedGlobal(int /*long*/ name, int /*long*/ context, int /*long*/[] pref) {
		return XPCOM.VtblCall(9, getAddress(), name, context, pref);
	}
	/**
	 * The only call here with five arguments after the address: group, name, value, context and
	 * callback, in slot 10.
	 */
	public int Set(int /*long*/ group, int /*long*/ name, int /*long*/ value, int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(10, getAddress(), group, name, value, context, callback);
	}
	public int SetGlobal(int /*long*/ name, int /*long*/ value, int /*long*/ context, int /*long*/ callback) {
		return XPCOM.VtblCall(11, getAddress(), name, value, context, callback);
	}
	public int RemoveByDomainAndName(int /*long*/ group, int /*long*/ name, int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(12, getAddress(), group, name, context, callback);
	}
	public int RemoveBySubdomainAndName(int /*long*/ group, int /*long*/ name, int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(13, getAddress(), group, name, context, callback);
	}
	public int RemoveGlobal(int /*long*/ name, int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(14, getAddress(), name, context, callback);
	}
	public int RemoveByDomain(int /*long*/ group, int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(15, getAddress(), group, context, callback);
	}
	public int RemoveBySubdomain(int /*long*/ group, int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(16, getAddress(), group, context, callback);
	}
	public int RemoveByName(int /*long*/ name, int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(17, getAddress(), name, context, callback);
	}
	public int RemoveAllDomains(int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(18, getAddress(), context, callback);
	}
	/**
	 * since is a Java long, 64 bits wide on every platform, unlike the int-held addresses, so it
	 * reaches VtblCall through an overload that accepts a long in that position.
	 */
	public int RemoveAllDomainsSince(long since, int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(19, getAddress(), since, context, callback);
	}
	public int RemoveAllGlobals(int /*long*/ context, int/*long*/ callback) {
		return XPCOM.VtblCall(20, getAddress(), context, callback);
	}
	/**
	 * AddObserverForName and RemoveObserverForName take the same name and observer arguments, at
	 * slots 21 and 22.
	 */
	public int AddObserverForName(int /*long*/ name, int /*long*/ observer) {
		return XPCOM.VtblCall(21, getAddress(), name, observer);
	}
	public int RemoveObserverForName(int /*long*/ name, int /*long*/ observer) {
		return XPCOM.VtblCall(22, getAddress(), name, observer);
	}
	/**
	 * domain is a plain address handed to slot 23, unlike the out arrays used by the cached
	 * getters.
	 */
	public int ExtractDomain(int /*long*/ uri, int /*long*/ domain) {
		return XPCOM.VtblCall(23, getAddress(), uri, domain);
	}
}
