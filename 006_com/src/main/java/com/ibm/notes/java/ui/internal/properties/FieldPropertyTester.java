/*
 * Tests the fields of a NotesUIDocument. current and name check the name of the focused field.
 * contains, match and find test the text of the field named by the first argument, or of the
 * focused field when no argument is given. Both the document and the field are flagged as
 * background work while they are read.
 */
package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.documents.NotesUIField;

public class FieldPropertyTester extends AbstractPropertyTester {

	private static final String FIELD_CURRENT   = "current"; //$NON-NLS-1$
	private static final String FIELD_NAME      = "name";    //$NON-NLS-1$
	private static final String FIELD_CONTAINS  = "contains";//$NON-NLS-1$
	private static final String FIELD_MATCH     = "match";   //$NON-NLS-1$
	private static final String FIELD_FIND      = "find";    //$NON-NLS-1$

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (! (receiver instanceof NotesUIDocument)) return false;
		NotesUIDocument document = (NotesUIDocument) receiver;
		boolean value = false;

		setBackground(document, true);

		Boolean result = fieldTest(document, property, args, expectedValue);
		if (result != null) {
			value = result;

		}
		setBackground(document, false);

		return value;
	}

	private static Boolean fieldTest(NotesUIDocument document, String property, Object[] args, Object expectedValue) {

		String testAttr = null;

		// testAttr is assigned only from these constants, so the later == comparisons by identity
		// hold.
		if		(FIELD_CURRENT.equals(property)) { testAttr = FIELD_CURRENT; }
		else if	(FIELD_NAME   .equals(property)) { testAttr = FIELD_NAME;    }
		else if	(FIELD_CONTAINS.equals(property)) { testAttr = FIELD_CONTAINS;    }
		else if	(FIELD_MATCH  .equals(property)) { testAttr = FIELD_MATCH;   }
		else if	(FIELD_FIND   .equals(property)) { testAttr = FIELD_FIND;    }

		if (testAttr == FIELD_CURRENT || testAttr == FIELD_NAME) {
			NotesUIField current = document.getCurrentField();

			if (current == null) return new Boolean(false);
			// Without a name, current is true whenever a field has focus, while name is false; an
			// empty name gives the same results.
			if (expectedValue == null) {
				if (testAttr == FIELD_NAME) return new Boolean(false);
				return new Boolean(true);
			}

			String name = expectedValue.toString();
			if (name.length() == 0) {
				if (testAttr == FIELD_NAME) return new Boolean(false);
				return new Boolean(true);
			}

			setBackground(current, true);
			Boolean test = isMatch(name, current.getName());
			setBackground(current, false);
			return test;
		}

		if (testAttr == null) return null;

		// Determine the field.
		NotesUIField field = null;
		if (args == null || args.length == 0) {
			field = document.getCurrentField();

		} else {
			// An empty field name fails at once; otherwise a field that cannot be found comes back
			// null and gives false below.
			if (args[0].equals("")) return new Boolean(false);
			field = document.getField(args[0].toString());
		}

		String text = "";
		if (expectedValue != null) {
			text = expectedValue.toString();
		}

		if (field == null) return new Boolean(false);

		setBackground(field, true);

		Boolean returnValue;
		if ( testAttr == FIELD_CONTAINS) {
			returnValue = new Boolean(field.contains(text));
		} else {
			String value = field.getText();
			// An empty field matches only empty expected text, and a non-empty field never matches
			// empty text.
			if (value == null || value.length() == 0) {
				returnValue = new Boolean(text.length() == 0);
			} else if (text.length() == 0) {
				returnValue = new Boolean(false);
			} else if ( testAttr == FIELD_MATCH) {
				returnValue = isMatch(text,value);
			} else {
				returnValue = findMatch(text,value);
			}
		}

		setBackground(field, false);

		return returnValue;
	}

}
