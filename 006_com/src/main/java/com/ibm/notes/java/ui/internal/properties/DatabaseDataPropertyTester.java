/*
 * Tests a NotesDatabaseData receiver for the properties server, path and replica against wildcard
 * patterns; its constants and valueTest are protected.
 */
package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.api.data.NotesDatabaseData;

public class DatabaseDataPropertyTester extends AbstractPropertyTester {

	protected static final String DB_SERVER = "server";

	protected static final String DB_FILEPATH = "path";

	protected static final String DB_REPLICAID = "replica";

	/**
	 * The receiver here is the database data itself. valueTest returns false rather than null for
	 * unknown properties, so the unboxing on return cannot fail.
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (!(receiver instanceof NotesDatabaseData)) return false;
		NotesDatabaseData data = (NotesDatabaseData) receiver;
		Boolean value = null;

		setBackground(data, true);

		value = valueTest(data, property, expectedValue);

		setBackground(data, false);

		return value;
	}

	protected static Boolean valueTest(NotesDatabaseData data, String property, Object expectedValue) {
		if (expectedValue == null) return Boolean.FALSE;

		String actualValue = null;

		boolean isServer = false;

		if (property.equals(DB_SERVER)) {
			actualValue = data.getServer();
			isServer = true;

		} else if (property.equals(DB_REPLICAID)) {
			actualValue = data.getReplicaId();

		} else if (property.equals(DB_FILEPATH)) {
			actualValue = data.getFilePath();

		} else {
			return Boolean.FALSE;
		}

		String expectedValueString = ""; //$NON-NLS-1$
		if (expectedValue != null) {
			expectedValueString = expectedValue.toString();
		}

		// An empty pattern matches only for server, and only when the server is null or empty:
		// expected "" with server "" is true, while expected "" with path is false.
		if (expectedValueString.length() == 0) {
			if (!isServer) return Boolean.FALSE;
			if (actualValue == null || actualValue.length() == 0) return true;
			return false;
		}

		if (actualValue == null || actualValue.length() == 0) {
			return Boolean.FALSE;
		}

		return isMatch(expectedValueString, actualValue);
	}

}
