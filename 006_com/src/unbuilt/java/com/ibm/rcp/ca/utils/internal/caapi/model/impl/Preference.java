package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.model.IPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class represents a 'preference'.  It is a representation of a named property and
 * a collection of associated values.
 */
public final class Preference implements IPreference {
  /**
   * Each instance holds its own logger field, named after the package rather than the class, so
   * all model classes in this package log to one logger.
   */
  private final Logger logger = Logger.getLogger(Preference.class.getPackage().getName());
  private final String CLAZZ = Preference.class.getName();
  private final String name;
  private List values = new ArrayList();
  private boolean isDeleted = false;
  private boolean isModified = false;
  public boolean isEntPref = false;

  /**
   * Standard constructor.
   */
  protected Preference(final String name, final List values) {
      this.logger.entering(CLAZZ, "Preference", new Object[] { name, values });
      // A new preference always starts flagged modified and not deleted; setValues below sets both
      // flags again.
      this.setModifiedFlag(true);
      this.name = name;
      // The caller's list is kept as the live value list, not copied, so later changes the caller
      // makes to that list show up here.
      this.setValues(values);
      this.logger.exiting(CLAZZ, "Preference");
  }

  /**
   * Get the properties name.
   * @see com.ibm.rcp.ca.utils.internal.caapi.model.IPreference#getName()
   */
  public String getName() {
    this.logger.exiting(CLAZZ, "getName", this.name);
    return this.name;
  }

  /**
   * Get the List of values for this property.
   * @see com.ibm.rcp.ca.utils.internal.caapi.model.IPreference#getValues()
   */
  public List getValues() {
    this.logger.exiting(CLAZZ, "getValues", this.values);
    // This is the live list; adding to or removing from it does not set the modified flag.
    return this.values;
  }

  /**
   * Return whether or not this object is flagged as being deleted.
   */
  public boolean isDeleted() {
    this.logger.exiting(CLAZZ, "isDeleted", Boolean.valueOf(this.isDeleted));
    return this.isDeleted;
  }

  /**
   * Return whether or not this object is flagged as being modified.
   */
  public boolean isModified() {
    this.logger.exiting(CLAZZ, "isModified", Boolean.valueOf(this.isModified));
    return this.isModified;
  }

  /**
   * Set the only value for this property, this will remove ALL previous values before
   * adding the new value to the list.
   */
  protected boolean setValue(final String value) {
    this.logger.entering(CLAZZ, "setValues", new Object[] { value });
    this.setDeletedFlag(false);
    this.setModifiedFlag(true);
    this.values.clear();
    final boolean result = this.values.add(value);
    this.logger.exiting(CLAZZ, "setValue", Boolean.valueOf(result));
    return result;
  }

  /**
   * Set the values for this property using a List.
   */
  protected void setValues(final List values) {
    this.logger.entering(CLAZZ, "setValues", new Object[] { values });
    this.setDeletedFlag(false);
    this.setModifiedFlag(true);
    if (values != null) {
      // A null list becomes an empty one, so valuesAsString, getFirstValue and appendValue never
      // meet a null list.
      this.values = values;
    } else {
      this.logger.finest("values was null");
      this.values = new ArrayList();
    }
    this.logger.exiting(CLAZZ, "appendValue");
  }

  /**
   * Add a new value to the set of values.
   */
  protected boolean appendValue(final String value) {
    this.logger.entering(CLAZZ, "appendValue", new Object[] { value });
    this.setDeletedFlag(false);
    this.setModifiedFlag(true);
    final boolean result = this.values.add(value);
    this.logger.exiting(CLAZZ, "setValue", Boolean.valueOf(result));
    return result;
  }

  /**
   * Return whether the specified Object is equal to this Object.
   * @see com.ibm.rcp.ca.utils.internal.caapi.model.IPreference#equals(java.lang.Object)
   */
  public boolean equals(final Object object) {
      this.logger.entering(CLAZZ, "equals", new Object[] { object });
      boolean result = false;
      if (this == object) {
          result = true;
      } else {
          if (object instanceof IPreference) {
              final IPreference preference = (IPreference) object;
              // Equality compares the "name = a;b" text, so name "x" with the single value "a;b"
              // equals name "x" with the two values "a" and "b".
              if (this.toString().equals(preference.toString())) {
                  result = true;
              }
          }
      }
      this.logger.exiting(CLAZZ, "equals", Boolean.valueOf(result));
      return result;
  }

  /**
   * Return a hash code consistent with equals.
   */
  public int hashCode() {
      return this.toString().hashCode();
  }

  /**
   * Return a String representation of this Preference object.
   * @see com.ibm.rcp.ca.utils.internal.caapi.model.IPreference#toString()
   */
  public String toString() {
      this.logger.entering(CLAZZ, "toString");

      final StringBuffer sb = new StringBuffer();
      sb.append(this.name);
      sb.append(" = ");
      sb.append(this.valuesAsString());

      this.logger.exiting(CLAZZ, "toString", sb.toString());
      return sb.toString();
  }

  /**
   * Return a String representation of the list of values-
   * Formatted as <val><;><val>;<val>...
   */
  public String valuesAsString()
  {
      this.logger.entering(CLAZZ, "valuesAsString");
      final StringBuffer sb = new StringBuffer();
      final Iterator iterator = this.values.iterator();
      while (iterator.hasNext()) {
          // Every element must be a String or this cast throws. Values ["a","b","c"] give "a;b;c",
          // and an empty list gives "".
          sb.append((String) iterator.next());
          if (iterator.hasNext()) {
              sb.append(";");
          }
      }
      this.logger.exiting(CLAZZ, "valuesAsString", sb.toString());
      return sb.toString();
  }

  /**
   * Set whether this preference is flagged as deleted.
   */
  public void setDeletedFlag(final boolean newDeletedState) {
      this.logger.finest("Setting Deleted Flag: " + this.name + " is deleted = " + newDeletedState);
      this.isDeleted = newDeletedState;
  }

  /**
   * Set whether this preference is flagged as modified.
   */
  public void setModifiedFlag(final boolean newModifiedState) {
      this.logger.finest("Setting Deleted Flag: " + this.name + " is modified = " + newModifiedState);
      this.isModified = newModifiedState;
  }

  /**
   * Return the first value for this preference as a String, or null if there are no values.
   */
  public String getFirstValue() {
      this.logger.entering(CLAZZ, "getFirstValue");
      // Null also comes back when the first stored element is itself null.
      if (this.values.isEmpty()) {
          this.logger.exiting(CLAZZ, "getFirstValue", null);
          return null;
      } else {
          this.logger.exiting(CLAZZ, "getFirstValue", this.values.get(0));
          return (String) this.values.get(0);
      }
  }

  /**
   * Copy this object, including a new list of its values.
   */
  public IPreference createCopy() {
      this.logger.entering(CLAZZ, "createCopy");
      // The new list means the copy and the original share no value list. The copy starts modified
      // and not deleted, and isEntPref is false.
      final IPreference p = new Preference(this.name, new ArrayList(this.values));
      this.logger.exiting(CLAZZ, "createCopy", p);
      return p;
  }
}
