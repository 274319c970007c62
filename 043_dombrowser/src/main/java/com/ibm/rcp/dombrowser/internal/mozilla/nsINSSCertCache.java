/*
 * Drives a native certificate cache through four slots, 3 to 6: caching all certificates, caching
 * a given list by address, fetching the cached list into an array element, and a no-argument
 * GetCachedCerts.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINSSCertCache extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_INSSCERTCACHE_IID_STRING = "1b75bdae-1757-4322-9d1e-cfcaa18cb710";
	public static final nsID NS_INSSCERTCACHE_IID = new nsID(NS_INSSCERTCACHE_IID_STRING);

	public nsINSSCertCache(int address) {
		super(address);
	}

	// @Reflected("CacheAllCerts()")
	public int CacheAllCerts() {
		return XPCOM.VtblCall(3, getAddress());
	}

	// @Reflected("CacheCertList(nsIArray)")
	public int CacheCertList(int aCertList) {
		return XPCOM.VtblCall(4, getAddress(), aCertList);
	}

	// @Reflected("GetX509CachedCerts(nsIArray**)")
	public int GetX509CachedCerts(int[] aX509CachedCerts) {
		return XPCOM.VtblCall(5, getAddress(), aX509CachedCerts);
	}

	// @Reflected("GetCachedCerts()")
	public int GetCachedCerts() {
		// Passes only the object's address, so anything it produces is reported solely through the
		// returned int.
		return XPCOM.VtblCall(6, getAddress());
	}
}
