/*
 * Tests a NotesDocumentData receiver's getUnid value against a wildcard pattern through the unid
 * property; DocumentPropertyTester inherits this check.
 */
package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.api.data.NotesDocumentData;

public class DocumentDataPropertyTester extends AbstractPropertyTester {

	protected static final String DOC_UNID = "unid";

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (!(receiver instanceof NotesDocumentData)) return false;
		NotesDocumentData data = (NotesDocumentData) receiver;
		Boolean value = null;

		setBackground(data, true);

		value = valueTest(data, property, expectedValue);

		setBackground(data, false);

		return value;
	}

	/**
	 * Any other property, or a null expected value, gives false; a null unid also gives false
	 * through isMatch.
	 */
	protected Boolean valueTest(NotesDocumentData document, String property, Object expectedValue) {
		if (property.equals(DOC_UNID) && expectedValue != null) {
			return isMatch(expectedValue.toString(), document.getUnid());
		}
		return Boolean.FALSE;
	}

}
