/*
 * Answers Eclipse expression property tests on an indexing document. test requires a
 * DocumentReference receiver, picks a handler by property name ignoring case, and that handler
 * compares one attribute with the expected value. The url and unid handlers share their rules: a
 * null expected value becomes "*", a blank one matches only a missing or blank attribute, and
 * anything else is a wildcard pattern. The event handler compares by type, by number or by name.
 */
package com.ibm.rcp.search.indexers.internal.properties;

import com.ibm.rcp.search.indexers.documents.DeleteDocument;
import com.ibm.rcp.search.indexers.documents.DocumentReference;
import com.ibm.rcp.search.indexers.documents.IndexDocument;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.text.StringMatcher;

public class DocumentTester extends PropertyTester {

	private static final String PROP_UNID = "unid"; //$NON-NLS-1$
	private static final String PROP_URL = "url"; //$NON-NLS-1$
	private static final String PROP_EVENT = "event"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Any other receiver, including null, fails every property.
		if (!(receiver instanceof DocumentReference)) return false;
		DocumentReference doc = (DocumentReference) receiver;
		
		if (PROP_EVENT.equalsIgnoreCase(property)) {
			return testEvent(doc, expectedValue);
		} else if (PROP_UNID.equalsIgnoreCase(property)) {
			return testUnid(doc, expectedValue);
		} else if (PROP_URL.equalsIgnoreCase(property)) {
			return testUrl(doc, expectedValue);
		} else {
			// Unknown property names answer false rather than raising an error.
			return false;
		}
	}

	/**
	 * @param doc
	 * @param expectedValue
	 * @return <code>true</code> if the document URL matches the expected value,
	 * <code>false</code> otherwise.
	 */
	private boolean testUrl(DocumentReference doc, Object expectedValue) {
		IndexDocument indDoc = null;
		// Only an IndexDocument has a URL, so any other reference fails a url test.
		if (doc instanceof IndexDocument) {
			indDoc = (IndexDocument) doc;
		}
		if (indDoc == null) {
			return false;
		}
		
		// With no expected value the pattern "*" matches any non-null URL, but a document whose
		// URL is null still reaches the final false.
		expectedValue = expectedValue != null ? expectedValue : "*"; //$NON-NLS-1$
		String evalue = expectedValue.toString().trim();
		String avalue = indDoc.getUrl();
		if (evalue.length() == 0) {
			if (avalue == null || avalue.trim().length() == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		if (avalue != null) {
			// Both sides are trimmed first, so pattern "*.nsf" matches the URL " db.nsf ".
			return isMatch(evalue, avalue.trim());
		} else {
			return false;
		}
	}

	/**
	 * @param doc
	 * @param expectedValue
	 * @return <code>true</code> if the document UNID matches the expected value,
	 * <code>false</code> otherwise.
	 */
	private boolean testUnid(DocumentReference doc, Object expectedValue) {
		expectedValue = expectedValue != null ? expectedValue : "*"; //$NON-NLS-1$
		String evalue = expectedValue.toString().trim();
		String avalue = doc.getUniqueId();
		if (evalue.length() == 0) {
			if (avalue == null || avalue.trim().length() == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		if (avalue != null) {
			return isMatch(evalue, avalue.trim());
		} else {
			return false;
		}
	}

	/**
	 * @param doc
	 * @param expectedValue
	 * @return <code>true</code> if the document event matches the expected value,
	 * <code>false</code> otherwise.
	 */
	private boolean testEvent(DocumentReference doc, Object expectedValue) {
		if (expectedValue == null) {
			return false;
		}
		
		String ev = expectedValue.toString().trim();
		if (ev.length() == 0) {
			// Unrecognized value
			return false;
		}
		// A DeleteDocument answers "deleted" by its type alone, before its event code is read.
		if ("deleted".equalsIgnoreCase(ev) && doc instanceof DeleteDocument) { //$NON-NLS-1$
			return true;
		}
		
		
		int avalue = doc.getEvent();
		// The number is truncated to int before comparing, so 2.7 is compared as 2.
		if (expectedValue instanceof Number) {
			if (avalue == ((Number) expectedValue).intValue()) {
				return true;
			} else {
				return false;
			}
		} else if (expectedValue instanceof Boolean) {
			return (Boolean) expectedValue;
		} else {
			// Compare by name
			switch (avalue) {
			case 1:
				return "exists".equalsIgnoreCase(ev); //$NON-NLS-1$
			case 4:
				return "opened".equalsIgnoreCase(ev); //$NON-NLS-1$
			case 2:
				return "addmod".equalsIgnoreCase(ev)  //$NON-NLS-1$
					|| "added".equalsIgnoreCase(ev) //$NON-NLS-1$
					|| "modified".equalsIgnoreCase(ev);  //$NON-NLS-1$
			case 8:
				return "deleted".equalsIgnoreCase(ev);  //$NON-NLS-1$
			default:
				return false;
			}
		}
	}

	private static boolean isMatch(String expectedValue, String testedValue) {
		if (testedValue == null) {
			return false;
		}
		// Case is ignored and wildcards are honoured, so "*" matches any text and "?" exactly one
		// character.
		StringMatcher matcher = new StringMatcher(expectedValue, true, false);
		return matcher.match(testedValue);
	}

}
