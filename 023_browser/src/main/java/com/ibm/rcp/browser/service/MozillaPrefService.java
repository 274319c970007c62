package com.ibm.rcp.browser.service;

/**
 * Reads and writes the user preferences of the Mozilla browser engine.
 */
public interface MozillaPrefService {

	/**
	 * @return the user preference, or <code>null</code> when it is not set
	 */
	MozillaPreference getUserPref(String prefName);

	MozillaPreference createUserPref(String prefName, MozillaPreference.MozillaPrefType prefType);

	boolean setUserPref(MozillaPreference pref);

	boolean deletePref(MozillaPreference pref);
}
