/*
 * Builds and reads a native history query's filter settings through vtable slots 3 to 49, one
 * getter or setter per slot, in declaration order. Most getters return their value through an
 * out-array the caller allocates, and several properties also have a GetHas read. Begin and end
 * times each pair a stored time with a reference set from the TIME_RELATIVE_ constants, and
 * GetAbsoluteBeginTime and GetAbsoluteEndTime have their own slots, 8 and 14. Clone hands back
 * another query object through its out-array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryQuery extends nsISupports {
	/**
	 * Matches Clone at slot 49, the last method.
	 */
	static final int LAST_METHOD_ID = 49;

	public static final String NS_INAVHISTORYQUERY_IID_STRING = "dc87ae79-22f1-4dcf-975b-852b01d210cb";
	public static final nsID NS_INAVHISTORYQUERY_IID = new nsID(NS_INAVHISTORYQUERY_IID_STRING);
	
	/**
	 * Chained values give TIME_RELATIVE_EPOCH 0, TIME_RELATIVE_TODAY 1 and TIME_RELATIVE_NOW 2,
	 * all int like the time-reference setter parameters.
	 */
	public static final int TIME_RELATIVE_EPOCH = 0;
	public static final int TIME_RELATIVE_TODAY = TIME_RELATIVE_EPOCH + 1;
	public static final int TIME_RELATIVE_NOW 	= TIME_RELATIVE_TODAY + 1;
		
	public nsINavHistoryQuery(int /*long*/ address) {
		super(address);
	}

	/**
	 * _beginTime is a long out-array, the same 64-bit type SetBeginTime takes.
	 */
	public int /*long*/ GetBeginTime(long[] _beginTime) {
		return XPCOM.VtblCall(3, getAddress(), _beginTime);
	}

	public int /*long*/ SetBeginTime(long aBeginTime) {
		return XPCOM.VtblCall(4, getAddress(), aBeginTime);
	}

	public int /*long*/ GetBeginTimeReference(int /*long*/[] _beginTimeReference) {
		return XPCOM.VtblCall(5, getAddress(), _beginTimeReference);
	}

	/**
	 * Accepts an int such as a TIME_RELATIVE_ value; passing TIME_RELATIVE_NOW, for example,
	 * forwards 2.
	 */
	public int /*long*/ SetBeginTimeReference(int /*long*/ aBeginTimeReference) {
		return XPCOM.VtblCall(6, getAddress(), aBeginTimeReference);
	}

	public int /*long*/ GetHasBeginTime(int /*long*/[] _hasBeginTime) {
		return XPCOM.VtblCall(7, getAddress(), _hasBeginTime);
	}

	/**
	 * Separate from GetBeginTime at slot 3, though both write into a long out-array.
	 */
	public int /*long*/ GetAbsoluteBeginTime(long[] _beginTime) {
		return XPCOM.VtblCall(8, getAddress(), _beginTime);
	}

	public int /*long*/ GetEndTime(long[] _endTime) {
		return XPCOM.VtblCall(9, getAddress(), _endTime);
	}

	public int /*long*/ SetEndTime(long aEndTime) {
		return XPCOM.VtblCall(10, getAddress(), aEndTime);
	}

	public int /*long*/ GetEndTimeReference(int /*long*/[] _endTimeReference) {
		return XPCOM.VtblCall(11, getAddress(), _endTimeReference);
	}

	public int /*long*/ SetEndTimeReference(int /*long*/ aEndTimeReference) {
		return XPCOM.VtblCall(12, getAddress(), aEndTimeReference);
	}

	public int /*long*/ GetHasEndTime(int /*long*/[] _hasEndTime) {
		return XPCOM.VtblCall(13, getAddress(), _hasEndTime);
	}

	public int /*long*/ GetAbsoluteEndTime(long[] _endTime) {
		return XPCOM.VtblCall(14, getAddress(), _endTime);
	}

	/**
	 * _searchTerms is passed by value rather than as an array, as are _domain in GetDomain and
	 * _annotation in GetAnnotation.
	 */
	public int /*long*/ GetSearchTerms(int /*long*/ _searchTerms) {
		return XPCOM.VtblCall(15, getAddress(), _searchTerms);
	}

	public int /*long*/ SetSearchTerms(int /*long*/ aSearchTerms) {
		return XPCOM.VtblCall(16, getAddress(), aSearchTerms);
	}

	public int /*long*/ GetHasSearchTerms(int /*long*/[] _hasSearchTerms) {
		return XPCOM.VtblCall(17, getAddress(), _hasSearchTerms);
	}

	public int /*long*/ GetMinVisits(int /*long*/[] _minVisits) {
		return XPCOM.VtblCall(18, getAddress(), _minVisits);
	}

	/**
	 * aMinVisits and aMaxVisits are forwarded unchanged, with no range check on the Java side.
	 */
	public int /*long*/ SetMinVisits(int /*long*/ aMinVisits) {
		return XPCOM.VtblCall(19, getAddress(), aMinVisits);
	}

	public int /*long*/ GetMaxVisits(int /*long*/[] _maxVisits) {
		return XPCOM.VtblCall(20, getAddress(), _maxVisits);
	}

	public int /*long*/ SetMaxVisits(int /*long*/ aMaxVisits) {
		return XPCOM.VtblCall(21, getAddress(), aMaxVisits);
	}

	/**
	 * transitions and length are both passed by value here, while GetTransitions takes both as
	 * out-arrays; length is forwarded as given without checking it against the transitions data.
	 */
	public int /*long*/ SetTransitions(int /*long*/ transitions, int /*long*/ length) {
		return XPCOM.VtblCall(22, getAddress(), transitions, length);
	}

	public int /*long*/ GetTransitions(int /*long*/[] transitions, int /*long*/[] length) {
		return XPCOM.VtblCall(23, getAddress(), transitions, length);
	}

	public int /*long*/ GetTransitionCount(int /*long*/[] _count) {
		return XPCOM.VtblCall(24, getAddress(), _count);
	}

	public int /*long*/ GetOnlyBookmarked(int /*long*/[] _onlyBookmarked) {
		return XPCOM.VtblCall(25, getAddress(), _onlyBookmarked);
	}

	public int /*long*/ SetOnlyBookmarked(int /*long*/ aOnlyBookmarked) {
		return XPCOM.VtblCall(26, getAddress(), aOnlyBookmarked);
	}

	public int /*long*/ GetDomainIsHost(int /*long*/[] _isHost) {
		return XPCOM.VtblCall(27, getAddress(), _isHost);
	}

	public int /*long*/ SetDomainIsHost(int /*long*/ aIsHost) {
		return XPCOM.VtblCall(28, getAddress(), aIsHost);
	}

	public int /*long*/ GetDomain(int /*long*/ _domain) {
		return XPCOM.VtblCall(29, getAddress(), _domain);
	}

	public int /*long*/ SetDomain(int /*long*/ aDomain) {
		return XPCOM.VtblCall(30, getAddress(), aDomain);
	}
	
	public int /*long*/ GetHasDomain(int /*long*/[] _hasDomain) {
		return XPCOM.VtblCall(31, getAddress(), _hasDomain);
	}

	public int /*long*/ GetUriIsPrefix(int /*long*/[] _uriIsPrefix) {
		return XPCOM.VtblCall(32, getAddress(), _uriIsPrefix);
	}

	public int /*long*/ SetUriIsPrefix(int /*long*/ aUriIsPrefix) {
		return XPCOM.VtblCall(33, getAddress(), aUriIsPrefix);
	}

	public int /*long*/ GetUri(int /*long*/[] _uri) {
		return XPCOM.VtblCall(34, getAddress(), _uri);
	}

	public int /*long*/ SetUri(int /*long*/ aUri) {
		return XPCOM.VtblCall(35, getAddress(), aUri);
	}

	public int /*long*/ GetHasUri(int /*long*/[] _hasUri) {
		return XPCOM.VtblCall(36, getAddress(), _hasUri);
	}

	public int /*long*/ GetAnnotationIsNot(int /*long*/[] _annotationIsNot) {
		return XPCOM.VtblCall(37, getAddress(), _annotationIsNot);
	}

	public int /*long*/ SetAnnotationIsNot(int /*long*/ aAnnotationIsNot) {
		return XPCOM.VtblCall(38, getAddress(), aAnnotationIsNot);
	}

	public int /*long*/ GetAnnotation(int /*long*/ _annotation) {
		return XPCOM.VtblCall(39, getAddress(), _annotation);
	}

	public int /*long*/ SetAnnotation(int /*long*/ aAnnotation) {
		return XPCOM.VtblCall(40, getAddress(), aAnnotation);
	}

	public int /*long*/ GetHasAnnotation(int /*long*/[] _hasAnnotation) {
		return XPCOM.VtblCall(41, getAddress(), _hasAnnotation);
	}

	public int /*long*/ GetTags(int /*long*/[] _tags) {
		return XPCOM.VtblCall(42, getAddress(), _tags);
	}

	public int /*long*/ SetTags(int /*long*/ aTags) {
		return XPCOM.VtblCall(43, getAddress(), aTags);
	}

	public int /*long*/ GetTagsAreNot(int /*long*/[] _tagsAreNot) {
		return XPCOM.VtblCall(44, getAddress(), _tagsAreNot);
	}

	public int /*long*/ SetTagsAreNot(int /*long*/ aTagsAreNot) {
		return XPCOM.VtblCall(45, getAddress(), aTagsAreNot);
	}

	/**
	 * folders and count are both out-arrays; GetFolderCount at slot 47 reads only the count, into
	 * an int array.
	 */
	public int /*long*/ GetFolders(int /*long*/[] folders, int /*long*/ [] count) {
		return XPCOM.VtblCall(46, getAddress(), folders, count);
	}

	public int /*long*/ GetFolderCount(int[] count) {
		return XPCOM.VtblCall(47, getAddress(), count);
	}

	/**
	 * folders is passed as a Java long and count as an int, which selects a different VtblCall
	 * overload than the int-based calls used elsewhere.
	 */
	public int /*long*/ SetFolders(long folders, int count) {
		return XPCOM.VtblCall(48, getAddress(), folders, count);
	}

	/**
	 * _clone is the out-array filled by slot 49.
	 */
	public int /*long*/ Clone(int /*long*/[] _clone) {
		return XPCOM.VtblCall(49, getAddress(), _clone);
	}
}
