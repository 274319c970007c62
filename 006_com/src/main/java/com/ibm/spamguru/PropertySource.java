/*
 * Supplies a named string property, falling back to the caller's default value.
 */
package com.ibm.spamguru;

public interface PropertySource
 {
	public String getProperty(String propName,String defaultValue);

 }
