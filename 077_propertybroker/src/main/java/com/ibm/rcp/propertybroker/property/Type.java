package com.ibm.rcp.propertybroker.property;

/**
 * A Type of a Property.
 *
 */
public interface Type {
	
	/**
	 * Retrieve the namespace of this <code>Type</code>.
	 * 
	 * @return namespace namespace of this <code>Type</code>.
	 */
	public String getNamespace();
	
	/**
	 * Retrieve the complex type of this <code>Type</code>.
	 * 
	 * @return type type of this <code>Type</code>.
	 */
	public String getType();

	/**
	 * Retrieve the local name of this <code>Type</code>.
	 * 
	 * @return name name of this <code>Type</code>.
	 */
	public String getName();

	/**
	 * Retrieve the restriction string of this <code>Type</code>.
	 * 
	 * @return restriction restriction of this <code>Type</code>.
	 */
	public String getRestriction();
}
