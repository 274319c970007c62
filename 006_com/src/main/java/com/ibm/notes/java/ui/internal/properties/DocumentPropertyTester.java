/*
 * Tests a NotesUIDocument in three steps. It tries the string properties form, title and url by
 * wildcard pattern, then the boolean states editmode, editable, preview and newdoc, and last the
 * inherited unid test on the document's data. Each step returns null for a property it does not
 * handle, which passes control to the next step.
 */
package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.ui.documents.NotesUIDocument;

public class DocumentPropertyTester extends DocumentDataPropertyTester {

	private static final String DOC_EDITMODE  = "editmode"; //$NON-NLS-1$
	private static final String DOC_EDITABLE  = "editable"; //$NON-NLS-1$
	private static final String DOC_PREVIEW   = "preview";  //$NON-NLS-1$
	private static final String DOC_NEWDOC    = "newdoc";   //$NON-NLS-1$
	private static final String DOC_FORM      = "form";     //$NON-NLS-1$
	private static final String DOC_TITLE     = "title";    //$NON-NLS-1$
	private static final String DOC_URL       = "url";      //$NON-NLS-1$

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (! (receiver instanceof NotesUIDocument)) return false;
		NotesUIDocument document = (NotesUIDocument) receiver;
		boolean value = false;

		setBackground(document, true);

		Boolean result = valueTest(document, property, expectedValue);
		if (result != null) {
			value = result;

		} else {
			result = booleanTest(document, property, expectedValue);
			if (result != null) {
				value = result;

			} else if (document.getDocumentData() != null) {
				// This call resolves to the inherited valueTest for NotesDocumentData, because the
				// argument is document data rather than a NotesUIDocument.
				result = valueTest(document.getDocumentData(), property, expectedValue);
				if (result != null) value = result;
			}
		}

		setBackground(document, false);

		return value;
	}

	private static Boolean valueTest(NotesUIDocument document, String property, Object expectedValue) {
		String actualValue = null;

		boolean isTextField = false;
		boolean isFound = false;

		if (DOC_FORM.equals(property))	{
			isFound = true;
			actualValue = document.getForm();

		} else if (DOC_TITLE.equals(property)) {
			isFound = true;
			isTextField = true;
			actualValue = document.getTitle();

		} else if (DOC_URL.equals(property)) {
			isFound = true;
			isTextField = true;
			actualValue = document.getUrl();
		}

		// Null means the property is not form, title or url; a recognised property with no
		// expected value is false.
		if (! isFound) return null;
		if (expectedValue == null) return Boolean.FALSE;

		String expectedValueString = ""; //$NON-NLS-1$
		if (expectedValue != null) {
			expectedValueString = expectedValue.toString();
		}

		// An empty pattern matches a null or empty value, but only for title and url; for form it
		// is always false.
		if (expectedValueString.length() == 0) {
			if (!isTextField) return new Boolean(false);
			return new Boolean(actualValue == null || actualValue.length() == 0);
		}

		if (actualValue == null || actualValue.length() == 0) {
			return new Boolean(false);
		}

		return isMatch(expectedValueString, actualValue);
	}

	/**
	 * The expected value defaults to true when absent. A non-Boolean value goes through
	 * Boolean.parseBoolean, so "yes" counts as false: editmode with "yes" is true only when the
	 * document is not in edit mode.
	 */
	private static Boolean booleanTest(NotesUIDocument document, String property, Object expectedValue) {

		Boolean actualValue = null;

		if (DOC_EDITMODE.equals(property)) 	actualValue = new Boolean(document.isEditMode());
		if (DOC_EDITABLE.equals(property))	actualValue = new Boolean(document.isEditable());
		if (DOC_PREVIEW .equals(property))	actualValue = new Boolean(document.isInPreviewPane());
		if (DOC_NEWDOC  .equals(property))	actualValue = new Boolean(document.isNewDoc());

		if (actualValue == null) return null;

		boolean expected = true;

		if (expectedValue != null) {
			if (expectedValue instanceof Boolean) {
				expected = ((Boolean) expectedValue).booleanValue();
			} else {
				expected = Boolean.parseBoolean(expectedValue.toString());
			}
		}

		return new Boolean(expected == actualValue.booleanValue());

	}

}
