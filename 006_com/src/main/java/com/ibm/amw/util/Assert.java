package com.ibm.amw.util;

/**
 * Checks conditions that must hold; a failed check throws AssertionFailed.
 */
public final class Assert {

	private Assert() {
	}

	public static void that(boolean condition) {
		if (!condition) {
			throw new AssertionFailed();
		}
	}

	/** description names what was expected, e.g. "dir.anchor property not set". */
	public static void that(String description, boolean condition) {
		if (!condition) {
			throw new AssertionFailed(description);
		}
	}
}
