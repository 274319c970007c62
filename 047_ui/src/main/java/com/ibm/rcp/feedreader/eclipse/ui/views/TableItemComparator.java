/*
 * Compares two values as Strings in natural String order, descending until reverseSort flips it.
 * Any failure gives 0, so sorting carries on with the pair treated as equal.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.util.Comparator;

public class TableItemComparator implements Comparator {
	private String CLASS_NAME = TableItemComparator.class.getName();
	private static LoggingHelper _loggingHelper = null;
	public static final int SORT_ASCENDING = 0;
	public static final int SORT_DESCENDING = 1;
	/**
	 * Starts descending; reverseSort toggles between the two constants.
	 */
	private int _sortOrder = SORT_DESCENDING;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(TableItemComparator.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	public TableItemComparator() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object object1, Object object2) {
		String category1 = null;
		String category2 = null;
		int result = 0;
		try {
			if (object1 != null && object2 != null) {
				category1  = ((String) object1);
				category2  = ((String) object2);
				
				// Example: "apple" against "banana" gives a negative value, which is negated in
				// descending order, so "banana" sorts first. A null on either side or a non-String
				// argument leaves the result at 0.
				result = category1.compareTo(category2);
				if (_sortOrder == SORT_DESCENDING) {
					result = -result;
				}
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "compare", e);
		}
		return result;
	}
	public void reverseSort() {
		if (_sortOrder == SORT_DESCENDING) {
			_sortOrder = SORT_ASCENDING;
		} else {
			_sortOrder = SORT_DESCENDING;
		}
	}
}
