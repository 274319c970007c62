// Stand-in for com.ibm.workplace.typeahead.ui.TypeaheadOptions of the name type-ahead library (com.ibm.workplace.typeahead), which no
// registry serves; only the members this program calls.
package com.ibm.workplace.typeahead.ui;

/**
 * How a type-ahead list looks and what it lists; the name patterns of the user's mail file are
 * shared by all lists.
 */
public class TypeaheadOptions {

	private static String[] _expPreLast;

	private static String[] _suffixList;

	private static String _mailPrefSortNameType;

	private int _limitWidth;

	private int _maxLines;

	private boolean _commonNameOnly;

	private boolean _excludeAwarenessIcon;

	private boolean _excludeGroupsInList;

	private boolean _excludeSearchInDir;

	private boolean _initialSelection;

	private boolean _drawEmptyList;

	public static void setExpPreLast(String[] expPreLast) {
		_expPreLast = expPreLast;
	}

	public static void setSuffixList(String[] suffixList) {
		_suffixList = suffixList;
	}

	public static String getMailPrefSortNameType() {
		return _mailPrefSortNameType;
	}

	public static void setMailPrefSortNameType(String sortNameType) {
		_mailPrefSortNameType = sortNameType;
	}

	public void setLimitWidth(int limitWidth) {
		_limitWidth = limitWidth;
	}

	public void setMaxLines(int maxLines) {
		_maxLines = maxLines;
	}

	public void setCommonNameOnly(boolean commonNameOnly) {
		_commonNameOnly = commonNameOnly;
	}

	public void setExcludeAwarenessIcon(boolean exclude) {
		_excludeAwarenessIcon = exclude;
	}

	public void setExcludeGroupsInList(boolean exclude) {
		_excludeGroupsInList = exclude;
	}

	public void setExcludeSearchInDir(boolean exclude) {
		_excludeSearchInDir = exclude;
	}

	public void setInitialSelection(boolean initialSelection) {
		_initialSelection = initialSelection;
	}

	public void setDrawEmptyList(boolean drawEmptyList) {
		_drawEmptyList = drawEmptyList;
	}
}
