package com.syrerio.dmunix.ep.touchpoint.base;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class implements a block of named parameters.
 * @see ParameterSetList
 */
public class ParameterSet implements Cloneable {

    private static final String COPYRIGHT =
    	"Licensed Materials - Property of Acme Systems\n"
        + "Product ID = 5724-C04\n"
        + "(C) Copyright Acme Systems Inc. 2003. All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    /**
     * Creates an empty parameter set.
     */
    public ParameterSet() {
        hTable = new Hashtable();
    }

    /**
     * Creates a copy of an existing parameter set.
     *
     * @param paramSet    The parameter set to be copied.
     */
    public ParameterSet(ParameterSet paramSet) {
        // The new table holds the same value objects, so a mutable parameter value changed through
        // one set also changes in the other.
        hTable = new Hashtable(paramSet.hTable);
    }

    /**
     * Associates an object value with the specified parameter name.
     * If an object value is already associated with the name then it will
     * get replaced.
     *
     * @param paramName The name of the parameter.
     * @param paramValue The new parameter value.
     */
    public void setParam(String paramName, Object paramValue) {
        // Hashtable rejects nulls, so a null name or value throws NullPointerException. Use
        // removeParam to clear a name.
        hTable.put(paramName, paramValue);
    }

    /**
     * Obtains the object value associated with the specified parameter name.
     *
     * @param paramName The parameter name.
     * @returns The parameter value.
     */
    public Object getParam(String paramName) {
        // Null values can never be stored, so null here always means the name is absent.
        return hTable.get(paramName);
    }

    /**
     * Removes the parameter with the specified name.
     *
     * @param paramName The parameter name.
     */
    public void removeParam(String paramName) {
        hTable.remove(paramName);
    }

    /**
     * Obtains an Enumeration of the parameter names in this set.
     *
     * @returns An Enumeration of the parameter names.
     */
    public Enumeration parametersNames() {
        // Names come in Hashtable order, not insertion order.
        return hTable.keys();
    }
    
    /**
     * The toString method called when printing the parameter set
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
        ParameterSet cloned = null;
        try {
            // super.clone copies the hTable reference, so the table must be replaced or both sets
            // would share one. Values stay shared. The catch cannot fire because this class
            // implements Cloneable.
            cloned = (ParameterSet) super.clone();
            cloned.hTable = (Hashtable) this.hTable.clone();
        } catch (CloneNotSupportedException cne) {}
        return cloned;
    }

        /**          
     * The hashtable for parameters.
     */
     private Hashtable hTable = null;
}
