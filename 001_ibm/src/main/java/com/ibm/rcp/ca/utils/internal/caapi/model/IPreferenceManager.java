package com.ibm.rcp.ca.utils.internal.caapi.model;

import java.util.List;

/**
 * The preferences of a model object.
 */
public interface IPreferenceManager {

	/**
	 * @return the preference names
	 */
	public List getPreferencesKeys();

	public IPreference getPreference(String name);

	public int noOfPreferences();

	public boolean setPreference(String name, String value);

	public boolean setPreference(String name, List values);

	public boolean appendValue(IPreference pref, String value);

	public IPreferenceManager creatCopy();
}
