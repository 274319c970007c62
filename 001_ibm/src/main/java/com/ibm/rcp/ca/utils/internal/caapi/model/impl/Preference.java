package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.model.IPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * This is a single preference class.
 */
public final class Preference implements IPreference {
	/**
	 * Values keep insertion order in one list. setValue, setValues and appendValue all clear the
	 * deleted flag and set the modified flag. Nothing in this class sets the modified flag back to
	 * false.
	 */
	private final Logger logger;
	private final String CLAZZ;
	private final String name;
	private List values;
	private boolean isDeleted;
	private boolean isModified;
	/**
	 * Flag to differentiate between enterprise preferences and user preferences.
	 */
	public boolean isEntPref;

	/**
	 * Constructor for a Preference
	 * @param name
	 * @param values
	 */
	protected Preference(final String name, final List values) {
		this.logger = Logger
				.getLogger(Preference.class.getPackage().getName());
		this.CLAZZ = Preference.class.getName();
		this.values = new ArrayList();
		this.isDeleted = false;
		this.isModified = false;
		this.isEntPref = false;
		this.logger.entering(this.CLAZZ, "Preference", new Object[]{name, values});
		// This runs before the name is assigned, so its finest log line shows a null name. A new
		// preference always starts modified and not deleted.
		this.setModifiedFlag(true);
		this.name = name;
		// A non-null list is stored as given, not copied, so later changes the caller makes to
		// that list show up in this preference.
		this.setValues(values);
		this.logger.exiting(this.CLAZZ, "Preference");
	}
	/**
	 * Get the name of the preference
	 * @return Name of the preference
	 */
	public String getName() {
		this.logger.exiting(this.CLAZZ, "getName", this.name);
		return this.name;
	}
	/**
	 * Get the list of values of the preference
	 * @return List of values of the preference
	 */
	public List getValues() {
		this.logger.exiting(this.CLAZZ, "getValues", this.values);
		// This is the live list: edits made through it change the preference but leave the
		// modified flag untouched.
		return this.values;
	}
	/**
	 * Is this a deleted preference?
	 * @return true, if this is deleted preference
	 */
	public boolean isDeleted() {
		this.logger.exiting(this.CLAZZ, "isDeleted", Boolean
				.valueOf(this.isDeleted));
		return this.isDeleted;
	}
	/**
	 * Is this a modified preference?
	 * @return true, if this is modified preference
	 */
	public boolean isModified() {
		this.logger.exiting(this.CLAZZ, "isModified", Boolean
				.valueOf(this.isModified));
		return this.isModified;
	}
	/**
	 * Replace the preference's list of values with a single value.
	 * NOTE: This function is expecting to use from the owner of this preference (PreferenceManager)
	 * @param value 
	 * @return true, if value is added successfully
	 */
	protected boolean setValue(final String value) {
		this.logger.entering(this.CLAZZ, "setValues", new Object[]{value});
		this.setDeletedFlag(false);
		this.setModifiedFlag(true);
		// Clearing first makes the given value the only entry, so getFirstValue returns it
		// afterwards.
		this.values.clear();
		final boolean retVal = this.values.add(value);
		this.logger.exiting(this.CLAZZ, "setValue", Boolean.valueOf(retVal));
		return retVal;
	}
	/**
	 * Create a new preference's list of values.
	 * NOTE: This function is expecting to use from the owner of this preference (PreferenceManager)
	 * @param values the new list of values for this preference
	 */
	protected void setValues(final List values) {
		this.logger.entering(this.CLAZZ, "setValues", new Object[]{values});
		this.setDeletedFlag(false);
		this.setModifiedFlag(true);
		// A null list becomes an empty one, so getFirstValue and valuesAsString never meet a null
		// list.
		if (values != null) {
			this.values = values;
		} else {
			this.logger.finest("values was null");
			this.values = new ArrayList();
		}
		this.logger.exiting(this.CLAZZ, "appendValue");
	}
	/**
	 * Add a value to the existing list of values for this preference
	 * NOTE: This function is expecting to use from the owner of this preference (PreferenceManager)
	 * @param value The value to be added
	 * @return true, if value is added successfully
	 */
	protected boolean appendValue(final String value) {
		this.logger.entering(this.CLAZZ, "appendValue", new Object[]{value});
		this.setDeletedFlag(false);
		this.setModifiedFlag(true);
		final boolean retVal = this.values.add(value);
		this.logger.exiting(this.CLAZZ, "setValue", Boolean.valueOf(retVal));
		return retVal;
	}
	/**
	 * Compare if a given object is equal to this preference.
	 * Two preferences are equal, if they have the same name and values.
	 * @param o Object to compare 
	 * @return true, if the given object is equal to this preference
	 */
	public boolean equals(final Object o) {
		this.logger.entering(this.CLAZZ, "equals", new Object[]{o});
		if (this == o) {
			this.logger.exiting(this.CLAZZ, "equals", Boolean.TRUE);
			return true;
		} else {
			if (o instanceof IPreference) {
				final IPreference pref = (IPreference) o;
				// Equality compares the rendered text "name = v1;v2". So name "a" with the single
				// value "x;y" equals name "a" with values "x" and "y". isEntPref and the flags
				// play no part.
				if (this.toString().equals(pref.toString())) {
					this.logger.exiting(this.CLAZZ, "equals", Boolean.TRUE);
					return true;
				}
			}
			this.logger.exiting(this.CLAZZ, "equals", Boolean.FALSE);
			return false;
		}
	}
	/**
	 * Get a hash code consistent with equals.
	 */
	public int hashCode() {
		return this.toString().hashCode();
	}
	/**
	 * Get the preference's name and values as String
	 */
	public String toString() {
		this.logger.entering(this.CLAZZ, "toString");
		final StringBuffer buffer = new StringBuffer();
		buffer.append(this.name);
		buffer.append(" = ");
		buffer.append(this.valuesAsString());
		this.logger.exiting(this.CLAZZ, "toString", buffer.toString());
		return buffer.toString();
	}
	/**
	 * Get the list of values as a String
	 * @return String represents the list of values
	 */
	public String valuesAsString() {
		this.logger.entering(this.CLAZZ, "valuesAsString");
		final StringBuffer buffer = new StringBuffer();
		for (final Iterator it = this.values.iterator(); it.hasNext();) {
			// Every element must be a String or the cast throws ClassCastException. An empty list
			// renders as the empty string.
			buffer.append((String) it.next());
			if (it.hasNext()) {
				buffer.append(";");
			}
		}
		this.logger.exiting(this.CLAZZ, "valuesAsString", buffer.toString());
		return buffer.toString();
	}
	/**
	 * Set the delete flag for this preference
	 * @param isDeleted New deleted flag to the preference
	 */
	public void setDeletedFlag(final boolean isDeleted) {
		this.logger.finest(new StringBuffer("Setting Deleted Flag: ").append(
				this.name).append(" is deleted = ").append(isDeleted)
				.toString());
		this.isDeleted = isDeleted;
	}
	/**
	 * Set the modified flag for this preference
	 * @param isModified New modified flag to the preference
	 */
	public void setModifiedFlag(final boolean isModified) {
		this.logger.finest(new StringBuffer("Setting Deleted Flag: ").append(
				this.name).append(" is modified = ").append(isModified)
				.toString());
		this.isModified = isModified;
	}
	/**
	 * Get the first value of the list of values for this preference
	 * @return String represents the first value in the list of values of this preference 
	 */
	public String getFirstValue() {
		this.logger.entering(this.CLAZZ, "getFirstValue");
		// An empty list gives null, which callers cannot tell apart from a stored null first
		// value.
		if (this.values.isEmpty()) {
			this.logger.exiting(this.CLAZZ, "getFirstValue", null);
			return null;
		} else {
			this.logger.exiting(this.CLAZZ, "getFirstValue",
					this.values.get(0));
			return (String) this.values.get(0);
		}
	}
	/**
	 * Create a copy of this preference
	 * @return Copied value for this preference
	 */
	public IPreference createCopy() {
		this.logger.entering(this.CLAZZ, "createCopy");
		// The copy gets its own list, so appending to one leaves the other alone. The strings are
		// shared, isEntPref is not carried over, and through the constructor the copy starts
		// modified.
		final Preference pref = new Preference(this.name, new ArrayList(this.values));
		this.logger.exiting(this.CLAZZ, "createCopy", pref);
		return pref;
	}
}
