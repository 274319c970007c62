/*
 * Wraps the native history service, through which history queries are built and run. The query
 * calls fit together: GetNewQuery and GetNewQueryOptions return native addresses, the options can
 * be adjusted through the nsINavHistoryQueryOptions wrapper, and ExecuteQuery takes both addresses
 * and writes back a result address. Every method forwards to XPCOM.VtblCall on one of slots 3 to
 * 21 with the pointer from getAddress() and returns the native status code. The int and short
 * constants are the codes for visit transitions and database status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryService extends nsISupports
{

	/**
	 * Equals the slot of ClearEmbedVisits, the last method.
	 */
	static final int LAST_METHOD_ID = 21;
	public static final String NS_INAVHISTORYSERVICE_IID_STRING = "8a1f527e-c9d7-4a51-bf0c-d86f0379b701"; //$NON-NLS-1$	
	public static final nsID NS_INAVHISTORYSERVICE_IID = new nsID(NS_INAVHISTORYSERVICE_IID_STRING);
	
	/**
	 * Transition codes run from 1 to 8; no code 0 is defined here.
	 */
	public static final int TRANSITION_LINK              = 1;
	public static final int TRANSITION_TYPED             = 2;
	public static final int TRANSITION_BOOKMARK          = 3;
	public static final int TRANSITION_EMBED             = 4;
	public static final int TRANSITION_REDIRECT_PERMANENT = 5;
	public static final int TRANSITION_REDIRECT_TEMPORARY = 6;
	public static final int TRANSITION_DOWNLOAD          = 7;
	public static final int TRANSITION_FRAMED_LINK       = 8;

	/**
	 * Values reported by GetDatabaseStatus, which writes them as a short.
	 */
	public static final short DATABASE_STATUS_OK = 0;
	public static final short DATABASE_STATUS_CREATE = 1;
	public static final short DATABASE_STATUS_CORRUPT = 2;
	public static final short DATABASE_STATUS_UPGRADED = 3;

	public nsINavHistoryService(int /*long*/ address) {
		super(address);
	}

	public int GetDatabaseStatus(short[] aDatabaseStatus) {
		return XPCOM.VtblCall(3, getAddress(), aDatabaseStatus);
	}

	/**
	 * The yes-or-no answer comes back as an int in the array.
	 */
	public int GetHasHistoryEntries(int[] aHasHistoryEntries) {
		return XPCOM.VtblCall(4, getAddress(), aHasHistoryEntries);
	}

	/**
	 * aURI is a native URI address, and _retval is the native address where the title text is
	 * written.
	 */
	public int GetPageTitle(int /*long*/ aURI, int /*long*/ _retval) {
		return XPCOM.VtblCall(5, getAddress(), aURI, _retval);
	}

	/**
	 * Each of the three mark calls takes only a URI address and returns a status code.
	 */
	public int MarkPageAsFollowedBookmark( /*nsIURI*/ int /*long*/ aURI) {
		return XPCOM.VtblCall(6, getAddress(), aURI);
	}

	public int MarkPageAsTyped( /*nsIURI*/ int /*long*/ aURI) {
		return XPCOM.VtblCall(7, getAddress(), aURI);
	}

	public int MarkPageAsFollowedLink ( /*nsIURI*/ int /*long*/ aURI) {
		return XPCOM.VtblCall(8, getAddress(), aURI);
	}

	/**
	 * The boolean answer arrives as an int in _retval.
	 */
	public int CanAddURI( /*nsIURI*/ int /*long*/ aURI, /*int long*/ int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), aURI, _retval);
	}

	/**
	 * Receives a native address for a new query object, which ExecuteQuery can take as aQuery.
	 */
	public int GetNewQuery(int /*long*/[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), _retval);
	}

	public int GetNewQueryOptions(int /*long*/[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), _retval);
	}

	/**
	 * aQuery and aOptions are passed as native addresses, and the result's address is written into
	 * aResult.
	 */
	public int ExecuteQuery(int /*long*/ aQuery, int /*long*/ aOptions, int /*long*/[] aResult) {
		return XPCOM.VtblCall(12, getAddress(), aQuery, aOptions, aResult);
	}

	/**
	 * aQueryCount must give the number of entries at aQueries, since only the address and the
	 * count reach the native side.
	 */
	public int ExecuteQueries(int /*long*/ aQueries, int /*long*/ aQueryCount, int /*long*/ aOptions, int /*long*/[] aResult) {
		return XPCOM.VtblCall(13, getAddress(), aQueries, aQueryCount, aOptions, aResult);
	}

	/**
	 * Fills three outputs from one string: a query array address, its count and an options
	 * address.
	 */
	public int QueryStringToQueries(int /*long*/ aQueryString, int /*long*/[] aQueries, int[] aResultCount, int /*long*/[] aOptions) {
		return XPCOM.VtblCall(14, getAddress(), aQueryString, aQueries, aResultCount, aOptions);
	}

	/**
	 * Writes the string to the native holder at aQueryString.
	 */
	public int QueriesToQueryString(int /*long*/ aQueries, int /*long*/ aQueryCount, int /*long*/ aOptions, int /*long*/ aQueryString) {
		return XPCOM.VtblCall(15, getAddress(), aQueries, aQueryCount, aOptions, aQueryString);
	}

	public int AddObserver(int /*long*/ aObserver, int /*long*/ aOwnsWeak) {
		return XPCOM.VtblCall(16, getAddress(), aObserver, aOwnsWeak);
	}

	public int RemoveObserver(int /*long*/ aObserver) {
		return XPCOM.VtblCall(17, getAddress(), aObserver);
	}

	public int GetObservers(int /*long*/[] aRetval, int[] aCount) {
		return XPCOM.VtblCall(18, getAddress(), aRetval, aCount);
	}
	
	/**
	 * Passes the callback's native address together with userData.
	 */
	public int RunInBatchMode( /*nsINavHistoryBatchCallback*/ int /*long*/ callback, int /*long*/ userData) {
		return XPCOM.VtblCall(19, getAddress(), callback, userData);
	}

	public int GetHistoryDisabled(int[] aDisabled) {
		return XPCOM.VtblCall(20, getAddress(), aDisabled);
	}

	/**
	 * Takes no arguments beyond the object pointer.
	 */
	public int ClearEmbedVisits() {
		return XPCOM.VtblCall(21, getAddress());
	}
}
