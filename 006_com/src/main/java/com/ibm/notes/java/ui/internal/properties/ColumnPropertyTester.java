/*
 * Tests a NotesUIView's columns. count compares the number of columns with an Integer expected
 * value. exists, response, category and hidden first choose a column by name pattern (the expected
 * value), by zero-based index (the first argument) or by both, then check that the column exists
 * or carries the flag. Unknown properties and missing input give false.
 */
package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.notes.java.ui.views.NotesUIViewColumn;

import java.util.List;

public class ColumnPropertyTester extends AbstractPropertyTester {

	/**
	 * The test attribute for checking whether a column exists on the view.
	 */
	private static final String COLUMN_EXISTS = "exists";
	/**
	 * The test attribute for checking the number of columns on the view.
	 */
	private static final String COLUMN_COUNT = "count";

	/**
	 * The test attribute for checking whether the column is a response column.
	 */
	private static final String COLUMN_RESPONSE = "response";

	/**
	 * The test attribute for checking whether the column is a category column.
	 */
	private static final String COLUMN_CATEGORY = "category";

	/**
	 * The test attribute for checking whether the column is hidden.
	 */
	private static final String COLUMN_HIDDEN = "hidden";

	/**
	 * Flags the view as background work around the test; valueTest never returns null, so the
	 * unboxing on return cannot fail.
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (!(receiver instanceof NotesUIView)) return false;
		NotesUIView view = (NotesUIView) receiver;

		Boolean value = null;
		setBackground(view, true);

		value = valueTest(view, property, args, expectedValue);

		setBackground(view, false);
		return value;
	}

	private static Boolean valueTest(NotesUIView view, String property, Object[] args, Object expectedValue) {
		// A name pattern or an index argument must be given, even for count, which then still
		// needs an Integer expected value.
		if (expectedValue == null && (args == null || args.length == 0)) {
			return Boolean.FALSE;
		}

		List columns = view.getColumns();
		if (columns == null) {
			return Boolean.FALSE;
		}

		if (property.equals(COLUMN_COUNT)) {
			// A count given in any other type, a String for instance, is not converted and fails.
			if (expectedValue == null || !(expectedValue instanceof Integer)) {
				return Boolean.FALSE;
			}
			if (columns.size() == ((Integer) expectedValue).intValue()) {
				return true;
			}
			return false;
		}

		if (property.equals(COLUMN_EXISTS) || property.equals(COLUMN_RESPONSE) || property.equals(COLUMN_CATEGORY) || property.equals(COLUMN_HIDDEN)) {
			NotesUIViewColumn column = null;
			// When both are given, the column at the index must also match the name. Example:
			// value "Date*" with args [2] picks columns.get(2) only if its name matches "Date*".
			if (expectedValue != null && args != null && args.length > 0) {
				column = findColumnByNameAndOffset(columns, expectedValue.toString(), args[0]);
			} else if (expectedValue != null) {
				column = findColumnByName(columns, expectedValue.toString());
			} else if (args != null && args.length > 0) {
				column = findColumnByOffset(columns, args[0]);
			}

			if (property.equals(COLUMN_EXISTS)) {
				if (column != null) return true;
				return false;

			}

			if (property.equals(COLUMN_RESPONSE)) {
				if (column != null && column.isResponse()) return true;
				return false;

			}

			if (property.equals(COLUMN_CATEGORY)) {
				if (column != null && column.isCategory()) return true;
				return false;

			}

			if (property.equals(COLUMN_HIDDEN)) {
				if (column != null && column.isHidden()) return true;
				return false;

			}
		}

		return Boolean.FALSE;
	}

	/**
	 * Returns the first column whose whole name matches the pattern, ignoring case; a column with
	 * a null name never matches.
	 */
	private static NotesUIViewColumn findColumnByName(List<NotesUIViewColumn> columns, String expectedValue) {
		for (NotesUIViewColumn column : columns) {
			if (isMatch(expectedValue, column.getName())) return column;
		}
		return null;
	}

	/**
	 * Accepts only an Integer in the range 0 to size-1; anything else, including a String index,
	 * gives null.
	 */
	private static NotesUIViewColumn findColumnByOffset(List<NotesUIViewColumn> columns, Object offset) {
		if (offset instanceof Integer) {
			Integer index = (Integer) offset;
			if (index < 0 || index >= columns.size()) return null;
			return columns.get(index);
		}
		return null;
	}

	private static NotesUIViewColumn findColumnByNameAndOffset(List<NotesUIViewColumn> columns, String name, Object offset) {
		NotesUIViewColumn column = findColumnByOffset(columns, offset);
		if (column == null) return null;
		if (isMatch(name, column.getName())) return column;
		return null;
	}

}
