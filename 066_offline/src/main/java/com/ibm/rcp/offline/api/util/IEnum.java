package com.ibm.rcp.offline.api.util;

/**
 * A root level interface defining the Enum.
 */
public interface IEnum {
	/**
	 * Return the numeric that represents this enumeration instance.
	 * 
	 * @return Return the numeric that represents this enumeration instance.
	 */
	public int getId ();

	/**
	 * Return the name associated with the instance.
	 */
	public String getName ();

	/**
	 * Override the default equals method.
	 */
	public boolean equals (Object object);
}
