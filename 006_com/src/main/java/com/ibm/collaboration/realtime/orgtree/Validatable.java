package com.ibm.collaboration.realtime.orgtree;

import java.util.List;

/**
 * Provides an interface through which all validations are done.
 */
public interface Validatable {
	/**
	 * Gets a list of all the validation errors in the object.
	 * 
	 * @return a list of all validation errors in the object
	 */
	public List<String> validate();
}
