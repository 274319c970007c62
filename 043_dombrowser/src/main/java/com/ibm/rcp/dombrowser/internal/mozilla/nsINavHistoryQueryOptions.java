/*
 * Wraps a native XPCOM history-query options object so Java code can read and change how a query
 * sorts, groups and limits its results. Each method forwards to XPCOM.VtblCall with a fixed vtable
 * slot and the native pointer from getAddress(), and returns the native status code unchanged.
 * Slots 0 to 2 belong to nsISupports, so this class starts at 3. Getters and setters come in pairs
 * on consecutive slots, getter first, and Clone ends the run at slot 25. Getters write into an
 * array the caller supplies, while setters pass the value directly; the short constants are the
 * values the sorting, result-type and query-type calls exchange.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryQueryOptions extends nsISupports
{

	/**
	 * Highest vtable slot used here, matching Clone's slot; a wrapper extending this class would
	 * number its own slots from the next one.
	 */
	static final int LAST_METHOD_ID = 25;
	public static final String NS_INAVHISTORYQUERYOPTIONS_IID_STRING = "8198dfa7-8061-4766-95cb-fa86b3c00a47"; //$NON-NLS-1$	
	/**
	 * nsID form of the string above, built once when the class loads, for interface lookups.
	 */
	public static final nsID NS_INAVHISTORYQUERYOPTIONS_IID = new nsID(NS_INAVHISTORYQUERYOPTIONS_IID_STRING);
	
	/**
	 * Ascending modes are odd and each descending mode is its ascending value plus one: for
	 * example, title is 1 and 2, and frecency is 21 and 22.
	 */
	public static final short SORT_BY_NONE                        = (short)0;
	public static final short SORT_BY_TITLE_ASCENDING             = (short)1;
	public static final short SORT_BY_TITLE_DESCENDING            = (short)2;
	public static final short SORT_BY_DATE_ASCENDING               = (short)3;
	public static final short SORT_BY_DATE_DESCENDING              = (short)4;
	public static final short SORT_BY_URI_ASCENDING                = (short)5;
	public static final short SORT_BY_URI_DESCENDING               = (short)6;
	public static final short SORT_BY_VISITCOUNT_ASCENDING         = (short)7;
	public static final short SORT_BY_VISITCOUNT_DESCENDING        = (short)8;
	public static final short SORT_BY_KEYWORD_ASCENDING            = (short)9;
	public static final short SORT_BY_KEYWORD_DESCENDING           = (short)10;
	public static final short SORT_BY_DATEADDED_ASCENDING          = (short)11;
	public static final short SORT_BY_DATEADDED_DESCENDING         = (short)12;
	public static final short SORT_BY_LASTMODIFIED_ASCENDING       = (short)13;
	public static final short SORT_BY_LASTMODIFIED_DESCENDING      = (short)14;
	/**
	 * No mode is defined for 15 or 16, so the tag pair starts at 17.
	 */
	public static final short SORT_BY_TAGS_ASCENDING               = (short)17;
	public static final short SORT_BY_TAGS_DESCENDING              = (short)18;
	public static final short SORT_BY_ANNOTATION_ASCENDING         = (short)19;
	public static final short SORT_BY_ANNOTATION_DESCENDING        = (short)20;
	public static final short SORT_BY_FRECENCY_ASCENDING           = (short)21;
	public static final short SORT_BY_FRECENCY_DESCENDING          = (short)22;

	/**
	 * Result-type values exchanged through GetResultType and SetResultType, numbered 0 to 7
	 * without gaps.
	 */
	public static final short RESULTS_AS_URI = (short)0;

	public static final short RESULTS_AS_VISIT = (short)1;

	public static final short RESULTS_AS_FULL_VISIT                 = (short)2;
	
	public static final short RESULTS_AS_DATE_QUERY               = (short)3; // Queries grouped by date
	public static final short RESULTS_AS_SITE_QUERY               = (short)4; // Queries grouped by site
	public static final short RESULTS_AS_DATE_SITE_QUERY          = (short)5; // Queries grouped by date and then site
	public static final short RESULTS_AS_TAG_QUERY                = (short)6;           
	public static final short RESULTS_AS_TAG_CONTENTS             = (short)7; // RESULTS_AS_URI within a single tag
	
	/**
	 * Values exchanged through GetQueryType and SetQueryType.
	 */
	public static final short QUERY_TYPE_HISTORY  = (short)0;
	public static final short QUERY_TYPE_BOOKMARKS = (short)1;
	public static final short QUERY_TYPE_UNIFIED  = (short)2;

	/**
	 * Every method below calls through this pointer, so it must address a live native object that
	 * implements this interface.
	 */
	public nsINavHistoryQueryOptions(int /*long*/ address) {
		super(address);
	}

	/**
	 * The mode is written into aSortingMode as a short, the same width as the SORT_BY constants.
	 */
	public int GetSortingMode(short[] aSortingMode) {
		return XPCOM.VtblCall(3, getAddress(), aSortingMode);
	}

	public int SetSortingMode(short aSortingMode) {
		return XPCOM.VtblCall(4, getAddress(), aSortingMode);
	}

	/**
	 * Takes a native address rather than an array, and the value is written to native memory
	 * there, so the address must be valid for the call.
	 */
	public int GetSortingAnnotation(int /*long*/ aSortingAnnotation) {
		return XPCOM.VtblCall(5, getAddress(), aSortingAnnotation);
	}

	public int SetSortingAnnotation(int /*long*/ aSortingAnnotation) {
		return XPCOM.VtblCall(6, getAddress(), aSortingAnnotation);
	}

	public int GetResultType(short[] aResultType) {
		return XPCOM.VtblCall(7, getAddress(), aResultType);
	}

	public int SetResultType(short aResultType) {
		return XPCOM.VtblCall(8, getAddress(), aResultType);
	}

	/**
	 * Boolean flags travel as int in both directions: getters fill an int array and setters take
	 * an int.
	 */
	public int GetExcludeItems(int[] aExcludeItems) {
		return XPCOM.VtblCall(9, getAddress(), aExcludeItems);
	}

	public int SetExcludeItems(int /*long*/ aExcludeItems) {
		return XPCOM.VtblCall(10, getAddress(), aExcludeItems);
	}

	public int GetExcludeQueries(int[] aExcludeQueries) {
		return XPCOM.VtblCall(11, getAddress(), aExcludeQueries);
	}

	public int SetExcludeQueries(int /*long*/ aExcludeQueries) {
		return XPCOM.VtblCall(12, getAddress(), aExcludeQueries);
	}

	public int GetExcludeReadOnlyFolders(int[] aExcludeReadOnlyFolders) {
		return XPCOM.VtblCall(13, getAddress(), aExcludeReadOnlyFolders);
	}

	public int SetExcludeReadOnlyFolders(int /*long*/ aExcludeReadOnlyFolders) {
		return XPCOM.VtblCall(14, getAddress(), aExcludeReadOnlyFolders);
	}

	public int GetExpandQueries(int[] aExpandQueries) {
		return XPCOM.VtblCall(15, getAddress(), aExpandQueries);
	}

	public int SetExpandQueries(int /*long*/ aExpandQueries) {
		return XPCOM.VtblCall(16, getAddress(), aExpandQueries);
	}

	public int GetIncludeHidden(int[] aIncludeHidden) {
		return XPCOM.VtblCall(17, getAddress(), aIncludeHidden);
	}

	public int SetIncludeHidden(int /*long*/ aIncludeHidden) {
		return XPCOM.VtblCall(18, getAddress(), aIncludeHidden);
	}

	/**
	 * Same getter and setter pattern as the flags, but here the int is a count.
	 */
	public int GetMaxResults(int[] aMaxResults) {
		return XPCOM.VtblCall(19, getAddress(), aMaxResults);
	}

	public int SetMaxResults(int /*long*/ aMaxResults) {
		return XPCOM.VtblCall(20, getAddress(), aMaxResults);
	}

	public int GetQueryType(short[] aQueryType) {
		return XPCOM.VtblCall(21, getAddress(), aQueryType);
	}

	public int SetQueryType(short aQueryType) {
		return XPCOM.VtblCall(22, getAddress(), aQueryType);
	}

	public int GetAsyncEnabled(int[] aAsyncEnabled) {
		return XPCOM.VtblCall(23, getAddress(), aAsyncEnabled);
	}

	public int SetAsyncEnabled(int /*long*/ aAsyncEnabled) {
		return XPCOM.VtblCall(24, getAddress(), aAsyncEnabled);
	}

	/**
	 * On success, _retval receives the address of a new native options object, which can itself be
	 * wrapped in another instance of this class.
	 */
	public int Clone(int /*long*/[] _retval) {
		return XPCOM.VtblCall(25, getAddress(), _retval);
	}

}
