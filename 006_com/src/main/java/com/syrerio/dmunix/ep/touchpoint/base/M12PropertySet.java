package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * M12PropertySet class. <br>
 * This helper class represents a map which relates
 * a unique property to it's respective value.
 */
public class M12PropertySet {

	private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n"
      + "Product ID = 5724-C04\n"
      + "(C) Copyright Acme Systems Inc. 2003. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    /**
     * Default Constructor.
     */
	public M12PropertySet() {
		this.pTable = new Hashtable();
	}

    /**
     * Constructor using the given table directly.
     */
	public M12PropertySet(Hashtable prop) {
		// The table is used as given, not copied, so changes through either reference show in
		// both. It must not be null.
		this.pTable = prop;
	}

    /**
     * Copy constructor.
     */
	public M12PropertySet(M12PropertySet propertySet) {
		// Throws NullPointerException for a null argument. The clone copies the mappings, and the
		// values are Strings or placeholders, so setProperty on either set does not affect the
		// other.
		this.pTable = (Hashtable) propertySet.pTable.clone();
	}

	/**
	 * Creates or replaces a map between a named property and its
	 * associated value in this set of properties.
	 *
	 * @param propertyName The name of the property.
	 * @param propertyValue The value of the property.
	 */
	public void setProperty(String propertyName, String propertyValue) {
		// Hashtable rejects null values, so a null value is mapped to placeHolder. The name then
		// counts as defined, but getProperty returns null. A null propertyName still throws
		// NullPointerException.
		if (propertyValue != null)
			pTable.put(propertyName, propertyValue);
		else
			pTable.put(propertyName, placeHolder);
	}

	/**
	 * Retrieves the value of a named property from this set of properties.
	 *
	 * @param propertyName The name of the property.
	 * @returns The value of the property.
	 */
	public String getProperty(String propertyName) {
		Object obj = pTable.get(propertyName);
		// Anything that is not a String reads as null, including placeHolder and any value put in
		// through the Hashtable constructor. Missing names and null-valued names both return null;
		// isPropertyDefined tells them apart.
		if (obj instanceof String)
			return (String) obj;
		return null;
	}

	/**
	 * Determines whether a named property exists within this set of properties.
	 *
	 * @param propertyName The name of the property.
	 * @returns Whether the property has been defined.
	 */
	public boolean isPropertyDefined(String propertyName) {
		return (pTable.containsKey(propertyName));
	}

	/**
	 * Retrieves an Enumeration of the property names in this set in from this set of properties.
	 *
	 * @returns An Enumeration of the property names.
	 */
	public Enumeration propertyNames() {
		// Names come in Hashtable order, not insertion order.
		return pTable.keys();
	}

	/**
	 * Obtains the number of properties in this set.
	 *
	 * @returns The number of properties.
	 */
	public int size() {
		return pTable.size();
	}

    /**
     * The toString method called when printing the property set
     * @see Object#toString
     */
    public String toString() {
        return getClass().getName() + ":{pTable=" + pTable + "}";
    }


                  
    /**          
     * The hastable for properties.
     */
     private Hashtable pTable = null;

    /**          
     * an empty object reference to signify the map to an "empty" value.
     */
     private Object placeHolder = new Object();

}
