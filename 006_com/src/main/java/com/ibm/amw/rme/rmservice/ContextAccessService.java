package com.ibm.amw.rme.rmservice;

/*
 * This interface defines the access interface to context properties
 * of the resource manager.
 */

public interface ContextAccessService {

	/**
	 * Retrieves a context property.
	 * @param name the name of the property to be retrieved.
	 * @return the value of the property.
	 */
	public String GetContextProperty(String name);

	/**
	 * Checks whether a context property exists.
	 * @param name the name of the property to be checked.
	 * @return <b>true</b> if the property exists and
	 * <b>false</b> otherwise.
	 */
	public boolean ExistsContextProperty(String name);
}
