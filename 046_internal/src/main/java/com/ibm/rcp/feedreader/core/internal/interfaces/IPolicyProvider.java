package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Interface for load and parsing of policies retrieved via some external source.
 */
public interface IPolicyProvider
{
	/**
	 * Determines if the provider has extended policy support.
	 * Optional method to return if this provider should be used.
	 * <br><br>
	 * If the implementation does not provide this, return true
	 * but always check for Null where the provider is used.
	 *
	 * @return if this policy provider implementation supports policies
	 */
	public boolean supportsPolicy();

	/**
	 * Gets a named String object from the policy implementations
	 * database of data.
	 * <br><br>
	 * If the object cannot be found or the policy provider doesn't
	 * support policy, the string should be returned via defaultValue.
	 *
	 * @param name the name of the String object
	 * @param defaultValue value to be returned if the policyName does not exist in the database.
	 *
	 * @return a String object representing what might be policy values
	 */
	public String getStringValue(String name, String defaultValue);
	
	/**
	 * Gets a named long object from the policy implementations
	 * database of data.
	 * <br><br>
	 * If the object cannot be found or the policy provider doesn't
	 * support policy, the long should be returned via defaultValue.
	 *
	 * @param name the name of the long object
	 * @param defaultValue value to be returned if the policyName does not exist in the database.
	 *
	 * @return a long object representing what might be policy values
	 */
	public long getLongValue(String name, String defaultValue);
	
	/**
	 * Gets a named int object from the policy implementations
	 * database of data.
	 * <br><br>
	 * If the object cannot be found or the policy provider doesn't
	 * support policy, the int should be returned via defaultValue.
	 *
	 * @param name the name of the int object
	 * @param defaultValue value to be returned if the policyName does not exist in the database.
	 *
	 * @return an int object representing what might be policy values
	 */
	public int getIntValue(String name, String defaultValue);
}
