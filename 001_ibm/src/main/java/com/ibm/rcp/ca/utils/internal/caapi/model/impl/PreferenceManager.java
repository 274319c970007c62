package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.listeners.PreferenceEvent;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreference;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreferenceManager;
import com.ibm.rcp.ca.utils.internal.caapi.model.ListenerBase;
import com.ibm.rcp.ca.utils.internal.caapi.util.TrackMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class manages a collection of preferences.
 */
public final class PreferenceManager extends ListenerBase implements
		IPreferenceManager {
	private static Logger logger = Logger.getLogger(PreferenceManager.class
			.getPackage().getName());
	private static final String CLAZZ = PreferenceManager.class.getName();
	/**
	 * Holds Preference objects keyed by preference name; the deleted and modified name lists are
	 * read from this map.
	 */
	private TrackMap preferences;
	/**
	 *  Constructor for PreferenceManager
	 *  @param preferences Initial map of preferences. 
	 */
	public PreferenceManager(final Map preferences) {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "PreferenceManager");
		// A null map starts the manager with no preferences.
		if (preferences == null) {
			this.preferences = new TrackMap();
		} else {
			this.preferences = new TrackMap(preferences);
		}
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "PreferenceManager");
	}
	/**
	 * Create a copy of this Preference Manager
	 * @return A copy of this preference manager 
	 */
	public IPreferenceManager creatCopy() {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "creatCopy");
		// Each entry is copied through createCopy, so the new manager's value lists are
		// independent of this one's. Every copied preference starts out modified.
		final Iterator it = preferences.keySet().iterator();
		final Map copiedPreference = new TrackMap();
		while (it.hasNext()) {
			final Object key = it.next();
			final IPreference pref = (IPreference) preferences.get(key);
			copiedPreference.put(key, pref.createCopy());
		}
		final PreferenceManager pm = new PreferenceManager(copiedPreference);
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "creatCopy", pm);
		return pm;
	}
	/**
	 * Set's a preference value.<br>
	 * If the preference already exists, the new value will override old ones.<br>
	 * If the preference does not exist, a new one will be created.<br>
	 * If the name is null or empty, nothing will be changed and false will be returned.
	 * @param name name of the preference to modify
	 * @param value value for the new set of values for this preference
	 * @return true if successful, false otherwise
	 */
	public boolean setPreference(final String name, final String value) {
		// A null value still yields a one-element list holding null, not an empty list.
		final List values = new ArrayList();
		values.add(value);
		return setPreference(name, values);
	}
	/**
	 * Set's a preference value.<br>
	 * If the preference already exists, the new value will override old ones.<br>
	 * If the preference does not exist, a new one will be created.<br>
	 * If the name is null or empty, nothing will be changed and false will be returned.
	 * @param name name of the preference to modify
	 * @param values list of values for this preference
	 * @return true if successful, false otherwise
	 */
	public boolean setPreference(final String name, final List values) {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "setPreference", new Object[]{name, values});
		// A null or empty name is rejected before any lookup, so no event is sent.
		if ((name == null) || (name.length() < 1)) {
			PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "setPreference", Boolean.FALSE);
			return false;
		} else {
			// The cast requires every stored entry to be a Preference; any other IPreference in
			// the map throws ClassCastException here.
			Preference pref = (Preference) this.preferences.get(name);
			int eventType;
			if (pref == null) {
				pref = new Preference(name, values);
				// Event type 3 is used for a newly created preference, 2 for a value change of an
				// existing one, and 1 for a deletion.
				eventType = 3;
			} else {
				pref.setValues(values);
				eventType = 2;
			}
			// Listeners run before the put. For a new name, getPreference still returns null
			// inside the callback, while an existing preference already holds the new values.
			notifyListeners(new PreferenceEvent(this, pref, eventType));
			this.preferences.put(pref.getName(), pref);
			PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "setPreference", Boolean.TRUE);
			return true;
		}
	}
	/**
	 * Delete a preference
	 * @param name Name of the preference to delete
	 */
	public void deletePreference(final String name) {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "deletePreference", new Object[]{name});
		// An unknown name removes nothing but still notifies listeners, with a null preference in
		// the event.
		final IPreference toDelete = (IPreference) this.preferences.get(name);
		this.preferences.remove(name);
		notifyListeners(new PreferenceEvent(this, toDelete, 1));
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "deletePreference");
	}
	/**
	 * Delete a preference
	 * @param pref preference to delete
	 */
	public void deletePreference(final IPreference pref) {
		// A null pref throws NullPointerException here.
		this.deletePreference(pref.getName());
	}
	/**
	 * Get all preferences names that are stored in this preference manager
	 * @return List of preferences names
	 */
	public List getPreferencesKeys() {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "getPreferencesKeys");

		// The returned list is a snapshot: later additions or deletions do not show in it, and
		// callers cannot change it.
		final List list = Collections.unmodifiableList(new ArrayList(this.preferences.keySet()));
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "getPreferencesKeys", list);
		return list;
	}
	/**
	 * Get an existing preference object for a given preference name
	 * @param name name of the preference to return 
	 * @return the preference with the specified name or null preference with the specified name doesn't exist
	 */
	public IPreference getPreference(final String name) {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "getPreference", new Object[]{name});

		final IPreference preference = (IPreference) this.preferences.get(name);
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "getPreference", preference);
		return preference;
	}
	/**
	 * Get value of specific preference of given name 
	 * @param name name of the preference to return 
	 * @return the first value of the preference with the specified name or null if the preference with the specified name doesn't exist
	 */
	public String getPreferenceValue(final String name) {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "getPreferenceValue", new Object[]{name});
		if (getPreference(name) != null) {
			final String value =  getPreference(name).getFirstValue();
			PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "getPreferenceValue", value);
			return value;
		}
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "getPreferenceValue", null);
		return null;
	}
	/**
	 * Check for the existence of the preference in this preference manager
	 * @param name name of the preference to check for its existence
	 * @return true if a preference with the given name exists in this preference manager
	 */
	public boolean hasPreference(final String name) {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "hasPreference", new Object[]{name});
		final boolean ret = this.preferences.containsKey(name);
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "hasPreference", Boolean.valueOf(ret));
		return ret;
	}
	/**
	 * Check for the existence of a given preference in this preference manager
	 * @param pref preference to check for existence
	 * @return true if a preference with the same name as the given preference exists in this preference manager
	 */
	public boolean hasPreference(final IPreference pref) {
		return hasPreference(pref.getName());
	}

	/**
	 *	Get number of preferences stored in this preference manager
	 *	@return int number of preferences
	 */
	public int noOfPreferences() {
		final int noOfPrefs = this.preferences.size();
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "noOfPreferences", String.valueOf(noOfPrefs));
		return noOfPrefs;
	}
	/**
	 * Get all deleted preferences names that are stored in this preference manager
	 * @return List represents the Names of all deleted preferences 
	 */
	public List getDeletedPreferences() {
		final List list = this.preferences.getDeleted();
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "getDeletedPreferences", list);
		return list;
	}
	/**
	 * Get all modified preferences names that are stored in this preference manager
	 * @return List represents the Names of all modified preferences 
	 */
	public List getModifiedPreferences() {
		final List list = this.preferences.getModified();
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "getDeletedPreferences", list);
		return list;
	}
	/**
	 * Add a value to an existing preference.
	 * @param pref preference to modify
	 * @param value value to add to the preference
	 * @return true if successful. If the given preference does not exist in the preference manager, then false will be returned.
	 */
	public boolean appendValue(final IPreference pref, final String value) {
		return appendValue(pref.getName(), value);
	}
	/**
	 * Add a value to an existing preferemce with given name.
	 * @param name name of the preference to modify
	 * @param value value to add to the preference
	 * @return true if successful. If the given preference does not exist in the preference manager, then false will be returned.
	 */
	public boolean appendValue(final String name, final String value) {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "appendValue", new Object[]{name, value});
		// Appending never creates a preference. Unlike setPreference, an unknown name returns
		// false without any event.
		final Preference pref = (Preference) this.preferences.get(name);
		if (pref == null) {
			PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "appendValue", Boolean.FALSE);
			return false;
		}
		// Reported as type 2, a value change, even though the list grows rather than being
		// replaced.
		pref.appendValue(value);
		notifyListeners(new PreferenceEvent(this, pref, 2));
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "appendValue", Boolean.TRUE);
		return true;
	}
	/**
	 * Get all preferences in this manager as a String.
	 */
	public String toString() {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "toString");
		final StringBuffer buffer = new StringBuffer();
		final Iterator it = this.preferences.keySet().iterator();
		while (it.hasNext()) {
			final IPreference pref = (IPreference)this.preferences.get(it.next());
			buffer.append(pref.toString());
			if (it.hasNext()) {
				// Entries are separated by the platform line separator, with none after the last.
				// An empty manager renders as the empty string.
				buffer.append(System.getProperty("line.separator"));
			}
		}
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "toString", buffer.toString());
		return buffer.toString();
	}
	/**
	 * rename a given preference with a new name
	 * @param oldName old name of the preference
	 * @param newName new name for this preference
	 * @return true, if renamed was successful
	 */
	public boolean renamePreference(final String oldName, final String newName) {
		PreferenceManager.logger.entering(PreferenceManager.CLAZZ, "renamePreference", new Object[]{oldName, newName});
		// oldName must exist: a missing one leaves pref null, and getValues then throws
		// NullPointerException.
		final IPreference pref = (IPreference)this.preferences.get(oldName);
		// The new entry takes the old preference's value list object itself. If newName already
		// exists, its values are replaced. A null or empty newName returns false and leaves
		// oldName in place.
		final boolean ret = this.setPreference(newName, pref.getValues());
		if (ret && !newName.equals(oldName)) {
			// The old entry is removed straight from the map. Listeners get the event for newName
			// from setPreference but no deletion event for oldName.
			final IPreference delPref = (IPreference)this.preferences.remove(oldName);
		}
		PreferenceManager.logger.exiting(PreferenceManager.CLAZZ, "renamePreference", Boolean.valueOf(ret));
		return ret;
	}
	/**
	 * rename a given preference with a new name
	 * @param pref preference to rename
	 * @param newName new name for this preference
	 * @return true, if renamed was successful
	 */
	public boolean renamePreference(final IPreference pref, final String newName) {
		return renamePreference(pref.getName(), newName);
	}
}
