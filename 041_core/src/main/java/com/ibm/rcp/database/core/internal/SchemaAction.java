package com.ibm.rcp.database.core.internal;

/**
 * Representation of a schema action.
 */
public class SchemaAction {

	private String name;
	/**
	 * Defaults to true, so an action runs with autoCommit unless setAutoCommit(false) is called.
	 */
	private boolean autoCommit = true;
	/**
	 * Create a new SchemaAction of a defined type
	 * @param name the action type
	 */
	public SchemaAction(String name) {
		this.name = name;
	}
	
	/**
	 * Return the action type
	 * @return action type
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Return if autoCommit processing should be used when running the task
	 * @return autoCommit default is true
	 */
	public boolean isAutoCommit() {
		return autoCommit;
	}

	/**
	 * Set the value of the autoCommit (default is true)
	 * @param autoCommit whether to use autoCommit processing
	 */
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}
}
