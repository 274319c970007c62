/*
 * Holds a mutable name and value as two strings. Each constructor and setter call is traced with
 * java.util.logging entering and exiting records. Getters log only an exiting record, with the
 * value they return.
 */
package com.ibm.rcp.ca.utils.internal.caapi.util;

import java.util.logging.Logger;

public class NVPair {
	private String name;
	private String value;
	
	/**
	 * The logger is named after the package rather than the class, so its level is configured per
	 * package.
	 */
	private static Logger logger = Logger.getLogger(NVPair.class.getPackage().getName());
	private static final String CLAZZ = NVPair.class.getName();
	
	public NVPair(String name, String value) {
		logger.entering(CLAZZ, "NVPair", new Object[]{name, value});
		this.name = name;
		this.value = value;
		logger.exiting(CLAZZ, "NVPair");
	}
	
	public String getName() {
		logger.exiting(CLAZZ, "getName", name);
		return name;
	}
	public void setName(String name) {
		logger.entering(CLAZZ, "setName", new Object[]{name});
		this.name = name;
		logger.exiting(CLAZZ, "setName");
	}
	public String getValue() {
		logger.exiting(CLAZZ, "getValue", value);
		return value;
	}
	public void setValue(String value) {
		logger.entering(CLAZZ, "setValue", new Object[]{value});
		this.value = value;
		logger.exiting(CLAZZ, "setValue");
	}
	
	public String toString() {
	    // A null name or value appears as "null", e.g. name "a" and no value give "[a,null]".
	    final String toString = "[" + name + "," + value + "]";
		logger.exiting(CLAZZ, "toString", toString);
		return toString;
	}
}
