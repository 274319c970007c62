package com.ibm.rcp.browser.service;

/**
 * A preference of the Mozilla browser engine.
 */
public interface MozillaPreference {

	/**
	 * The value types of Mozilla preferences.
	 */
	public enum MozillaPrefType {
		PREF_STRING, PREF_INT, PREF_BOOL
	}

	String getPrefID();

	MozillaPrefType getPrefType();

	String getPrefStrValue();

	int getPrefIntValue();

	boolean getPrefBooleanValue();

	boolean setPrefStrValue(String value);
}
