package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class implements a list of named parameter sets.
 * @see ParameterSet
 */
public class ParameterSetList implements Cloneable {

    private static final String COPYRIGHT =
    	"Licensed Materials - Property of Acme Systems\n"
        + "Product ID = 5724-C04\n"
        + "(C) Copyright Acme Systems Inc. 2003. All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    /**
     * Creates an emptyList.
     */
    public ParameterSetList() {}

    /**
     * Associates a parameter set with the specified name.
     * If a parameter set is already associated with the name supplied then it will be replaced.
     *
     * @param paramSetName The name of the parameter set.
     * @param paramSet The parameter set.
     */
    public void addParameterSet(String paramSetName, ParameterSet paramSet) {
        // Hashtable rejects nulls, so a null name or set throws NullPointerException. The set is
        // stored by reference, not copied.
        hTable.put(paramSetName, paramSet);
    }

    /**
     * Retrieves a parameter set using the specified name.
     *
     * @param paramSetName The name of the parameter set.
     * @returns The parameter set.
     */
    public ParameterSet getParameterSet(String paramSetName) {
        // Returns the stored set itself, or null when the name is absent.
        return (ParameterSet)hTable.get(paramSetName);
    }

    /**
     * Removes an parameter set from the list.
     *
     * @param paramSetName The name of the parameter set.
     */
    public void removeParameterSet(String paramSetName) {
        hTable.remove(paramSetName);
    }

    /**
     * Obtains an Enumeration of the parameter set names in this set.
     *
     * @returns An Enumeration of the parameter set names.
     */
    public Enumeration parameterSetNames() {
        // Names come in Hashtable order, not insertion order.
        return hTable.keys();
    }
    
    /**
     * The toString method called when printing the parameter set list
     * @see Object#toString
     */
    public String toString() {
        return getClass().getName() + ":{hTable=" + hTable + "}";
    }

    /**
     * Creates and returns a copy of the object.
     * @see Object#clone
     */
    public Object clone() {
        ParameterSetList cloned = null;
        try {
            cloned = (ParameterSetList) super.clone();
            // A fresh table is filled with a clone of each set, so the copy's sets can change
            // without affecting this list. The parameter values inside them stay shared.
            cloned.hTable = new Hashtable();
            Enumeration keys = this.hTable.keys();
            while (keys.hasMoreElements()) {
                // Keys are always Strings, because addParameterSet is the only way in.
                String key = (String)keys.nextElement();
                ParameterSet value = (ParameterSet)this.hTable.get(key);
                // A value is never null here, because Hashtable cannot hold nulls.
                cloned.hTable.put(key, (ParameterSet)value.clone());
            }
        } catch (CloneNotSupportedException cne) {}
        return cloned;
    }

   /**          
     * The hashtable for parameters sets.
     */
    private Hashtable hTable = new Hashtable();
}
