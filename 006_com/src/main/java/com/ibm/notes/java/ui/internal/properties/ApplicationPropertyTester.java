/*
 * Tests the database behind a NotesUIDocument for the properties server, path and replica,
 * comparing each value with a wildcard pattern.
 */
package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.api.data.NotesDatabaseData;
import com.ibm.notes.java.ui.documents.NotesUIDocument;

public class ApplicationPropertyTester extends AbstractPropertyTester {

	private static final String FILE_SERVER = "server";

	private static final String FILE_FILEPATH = "path";

	private static final String FILE_REPLICA = "replica";

	/**
	 * Flags the document as background work for the duration of the test. A null result from
	 * valueTest, which means an unknown property, yields false.
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (!(receiver instanceof NotesUIDocument)) return false;
		NotesUIDocument document = (NotesUIDocument) receiver;

		setBackground(document, true);

		Boolean result = valueTest(document, property, expectedValue);
		boolean test = false;
		if (result != null) test = result.booleanValue();

		setBackground(document, false);

		return test;
	}

	/**
	 * Returns null for an unknown property, but false when expectedValue or the database is null.
	 * An empty pattern matches only for server, and only when the server is null or empty;
	 * otherwise an empty actual value never matches.
	 */
	private static Boolean valueTest(NotesUIDocument document, String property, Object expectedValue) {
		if (expectedValue == null) return Boolean.FALSE;

		String actualValue = null;

		boolean isServer = false;
		boolean isFound = false;

		NotesDatabaseData database = document.getDatabaseData();
		if (database == null) return Boolean.FALSE;
		
		if (FILE_SERVER.equals(property)) {
			isFound = true;
			isServer = true;
			actualValue = database.getServer();
			
		} else if (FILE_REPLICA.equals(property)) {
			isFound = true;
			actualValue = database.getReplicaId();
			
		} else if (FILE_FILEPATH.equals(property)) {
			isFound = true;
			actualValue = database.getFilePath();
		}
		
		if (!isFound) return null;

		String expectedValueString = ""; //$NON-NLS-1$
		if (expectedValue != null) {
			expectedValueString = expectedValue.toString();
		}

		// Example: property server, expected "", getServer() "" gives true; property path with
		// expected "" always gives false.
		if (expectedValueString.length() == 0) {
			if (!isServer) return new Boolean(false);
			return new Boolean(actualValue == null || actualValue.length() == 0);
		}

		if (actualValue == null || actualValue.length() == 0) {
			return new Boolean(false);
		}

		return isMatch(expectedValueString, actualValue);
	}

}
