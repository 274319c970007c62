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
 * The PreferenceManager manages a collection of preferences, keyed by name, and notifies
 * listeners when preferences are added, changed or deleted.
 */
public final class PreferenceManager extends ListenerBase implements IPreferenceManager {
    private static Logger logger =
            Logger.getLogger(PreferenceManager.class.getPackage().getName());
    private static final String CLAZZ = PreferenceManager.class.getName();

    private TrackMap preferences;

    /**
     * A null map starts the manager with an empty TrackMap.
     */
    public PreferenceManager(final Map preferencesMap) {
        super();
        logger.entering(CLAZZ, "PreferenceManager");
        if (preferencesMap == null) {
            this.preferences = new TrackMap();
        } else {
            this.preferences = new TrackMap(preferencesMap);
        }
        logger.exiting(CLAZZ, "PreferenceManager");
    }

    /**
     * Return a deep copy of this object.
     * @see com.ibm.rcp.ca.utils.internal.caapi.model.IPreferenceManager#creatCopy()
     */
    public IPreferenceManager creatCopy() {
        logger.entering(CLAZZ, "creatCopy");
        // Each preference is copied through createCopy, so the new manager shares no value lists
        // with this one, and every copied preference is flagged modified.
        final Iterator iterator = preferences.keySet().iterator();
        final TrackMap nmap = new TrackMap();
        while (iterator.hasNext()) {
            final Object key = iterator.next();
            nmap.put(key, ((IPreference) preferences.get(key)).createCopy());
        }
        final IPreferenceManager pm = new PreferenceManager(nmap);
        logger.exiting(CLAZZ, "creatCopy", pm);
        return pm;
    }

    /**
     * Set the preference property specified using a String value instead of List.  This will
     * result in a List of 1 value being created for the property, replacing any existing values.
     *
     * @param property A String representing the properties name (key).
     * @param value A String reprsenting the value to use for the preference
     */
    public boolean setPreference(final String property, final String value) {
        // A null value yields a one-element list holding null, not an empty list.
        final List vals = new ArrayList();
        vals.add(value);
        return setPreference(property, vals);
    }

    /**
     * Set the preference property specified using a List.
     *
     * @param property A String representing the properties name (key).
     * @param value A List reprsenting the value to use for the preference
     */
    public boolean setPreference(final String property, final List value) {
        logger.entering(CLAZZ, "setPreference", new Object[] { property, value });
        // A null or empty name is rejected with false, and no event is sent.
        if (property == null || property.length() < 1) {
            logger.exiting(CLAZZ, "setPreference", Boolean.FALSE);
            return false;
        }

        // Stored entries must be Preference instances; any other IPreference here throws
        // ClassCastException.
        Preference prop = (Preference) preferences.get(property);
        int eventType;
        // event type 3 for a new preference, 2 for a changed one
        if (prop == null) {
          prop = new Preference(property, value);
          eventType = 3;
        } else {
          prop.setValues(value);
          eventType = 2;
        }

        // Listeners run before the put below, so for a new name a lookup from a listener does not
        // find it yet, while for an existing one the new values are already set.
        this.notifyListeners(new PreferenceEvent(this, prop, eventType));

        preferences.put(prop.getName(), prop);
        logger.exiting(CLAZZ, "setPreference", Boolean.TRUE);
        return true;
    }

    /**
     * Delete the specified preferences property.
     */
    public void deletePreference(final String property) {
        logger.entering(CLAZZ, "deletePreference", new Object[] { property });
        // For an unknown name p is null, the remove does nothing, and an event of type 1 is still
        // sent carrying a null preference.
        final IPreference p = (IPreference) this.preferences.get(property);
        this.preferences.remove(property);
        this.notifyListeners(new PreferenceEvent(this, p, 1));
        logger.exiting(CLAZZ, "deletePreference");
    }

    /**
     * Delete the specified preferences property.
     *
     * @param property An IPreference object.
     */
    public void deletePreference(final IPreference property) {
        this.deletePreference(property.getName());
    }

    /**
     * Return an unmodifiable List of all preference keys.
     */
    public List getPreferencesKeys() {
        logger.entering(CLAZZ, "getPreferencesKeys");
        // A snapshot: later additions or removals do not change the returned list.
        final List keyList = Collections.unmodifiableList(new ArrayList(preferences.keySet()));
        logger.exiting(CLAZZ, "getPreferencesKeys", keyList);
        return keyList;
    }

    /**
     * Return a reference to a IPreference object reoresenting the specified property.
     */
    public IPreference getPreference(final String property) {
        logger.entering(CLAZZ, "getPreference", new Object[] { property });
        final IPreference result = (IPreference) preferences.get(property);
        logger.exiting(CLAZZ, "getPreference", result);
        return result;
    }

    /**
     * Return a String representation of the first value of the PVC, or null if the
     * preference does not exist.
     */
    public String getPreferenceValue(final String property) {
        logger.entering(CLAZZ, "getPreferenceValue", new Object[] { property });
        String result = null;
        // Null comes back both for a missing preference and for one with no values.
        if (this.getPreference(property) != null) {
            result = this.getPreference(property).getFirstValue();
            logger.exiting(CLAZZ, "getPreferenceValue", result);
            return result;
        }
        logger.exiting(CLAZZ, "getPreferenceValue", result);
        return result;
    }

    /**
     * Determine whther or not the specified preference exists.
     * @param property A String representing the IPreferences name (aka. key or property name).
     * @return True if the preference exists, false if it does not.
     */
    public boolean hasPreference(final String property) {
        logger.entering(CLAZZ, "hasPreference", new Object[] { property });
        final boolean result = preferences.containsKey(property);
        logger.exiting(CLAZZ, "hasPreference", Boolean.valueOf(result));
        return result;
    }

    /**
     * Convience method for when we are working with IPreferences not Strings.
     */
    public boolean hasPreference(final IPreference property) {
        return this.hasPreference(property.getName());
    }

    /**
     * Return the number of preferences.
     * @return The number of Preferences currently held.
     */
    public int noOfPreferences() {
        final int result = this.preferences.size();
        logger.exiting(CLAZZ, "noOfPreferences", String.valueOf(result));
        return result;
    }

    /**
     * Return a list of deleted preferences.
     */
    public List getDeletedPreferences() {
        final List result = this.preferences.getDeleted();
        logger.exiting(CLAZZ, "getDeletedPreferences", result);
        return result;
    }

    /**
     * Return a list of modified preferences.
     */
    public List getModifiedPreferences() {
        final List result = this.preferences.getModified();
        logger.exiting(CLAZZ, "getDeletedPreferences", result);
        return result;
    }

    /**
     * Append a value to the existing values for the property.
     * @param property An IPreference
     */
    public boolean appendValue(final IPreference property, final String value) {
        return this.appendValue(property.getName(), value);
    }

    /**
     * Append a value to the existing values for the named property.
     */
    public boolean appendValue(final String property, final String value) {
        logger.entering(CLAZZ, "appendValue", new Object[] { property, value });
        final Preference pvc = (Preference) preferences.get(property);
        // An unknown name returns false with no event; appending never creates a preference.
        if (pvc == null) {
            logger.exiting(CLAZZ, "appendValue", Boolean.FALSE);
            return false;
        } else {
            pvc.appendValue(value);
            this.notifyListeners(new PreferenceEvent(this, pvc, 2));
            logger.exiting(CLAZZ, "appendValue", Boolean.TRUE);
            return true;
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        logger.entering(CLAZZ, "toString");
        final StringBuffer sb = new StringBuffer();
        // Entries are joined with the platform line separator, with none after the last, in the
        // key order of the TrackMap.
        final Iterator iterator = preferences.keySet().iterator();
        while (iterator.hasNext()) {
            sb.append(((IPreference) preferences.get(iterator.next())).toString());
            if (iterator.hasNext()) {
                sb.append(System.getProperty("line.separator"));
            }
        }
        logger.exiting(CLAZZ, "toString", sb.toString());
        return sb.toString();
    }

    /**
     * Rename a preference.
     */
    public boolean renamePreference(final String oldName, final String newName) {
        logger.entering(CLAZZ, "renamePreference", new Object[] { oldName, newName });
        // An unknown oldName makes oldPref null and the next line throws NullPointerException.
        final IPreference oldPref = (IPreference) this.preferences.get(oldName);
        // The new preference takes the old one's list object, since setValues keeps the list it is
        // given. If newName is null or empty, false comes back and the old entry stays.
        final boolean result = setPreference(newName, oldPref.getValues());
        if (result && !newName.equals(oldName)) {
          // This removal sends no delete event. When oldName equals newName the entry just set is
          // kept.
          final IPreference p = (IPreference) this.preferences.remove(oldName);
        }
        logger.exiting(CLAZZ, "renamePreference", Boolean.valueOf(result));
        return result;
    }

    /**
     * Rename the specified preference.
     */
    public boolean renamePreference(final IPreference property, final String newName) {
        return this.renamePreference(property.getName(), newName);
    }
}
