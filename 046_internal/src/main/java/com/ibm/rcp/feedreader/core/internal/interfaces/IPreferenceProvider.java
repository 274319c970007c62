package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Implements maintenance of preference data required by the core providers.
 */
public interface IPreferenceProvider
{
	/**
	 * Determines if the implemented provider manages
	 * preferences effectively.
	 * Optional method to return if this provider should be used.
	 * <br><br>
	 * If the implementation does not provide this, return true
	 * but always check for Null where the provider is used.
	 *
	 * @return Preference provider supports preferences
	 */
	public boolean supportsPreferences();

	/**
	 * Sets a named String preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 *
	 * @param key the name of the preference object
	 * @param value the value of the preference
	 */
	public void setStringValue(String key, String value);
	
	/**
	 * Sets a named int preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 *
	 * @param key the name of the preference object
	 * @param value the value of the preference
	 */
	public void setIntValue(String key, int value);
	
	/**
	 * Sets a named long preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 *
	 * @param key the name of the preference object
	 * @param value the value of the preference
	 */
	public void setLongValue(String key, long value);
	
	/**
	 * Sets a named double preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 *
	 * @param key the name of the preference object
	 * @param value the value of the preference
	 */
	public void setDoubleValue(String key, double value);
	
	/**
	 * Sets a named boolean preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 *
	 * @param key the name of the preference object
	 * @param value the value of the preference
	 */
	public void setBooleanValue(String key, boolean value);
	
	/**
	 * Gets a named String preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 * <p>
	 * If the property doesn't exist or there is a problem with the retrieval of data
	 * provide the appropriate default setting.
	 * </p>
	 * @param key the name of the preference object
	 * @param defaultValue Preference default value
	 *
	 * @return the value of the preference
	 */
	public String getStringValue(String key, String defaultValue);
	
	/**
	 * Gets a named int preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 * <p>
	 * If the property doesn't exist or there is a problem with the retrieval of data
	 * provide the appropriate default setting.
	 * </p>
	 * @param key the name of the preference object
	 * @param defaultValue Preference default value
	 *
	 * @return the value of the preference
	 */
	public int getIntValue(String key, int defaultValue);
	
	/**
	 * Gets a named long preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 * <p>
	 * If the property doesn't exist or there is a problem with the retrieval of data
	 * provide the appropriate default setting.
	 * </p>
	 * @param key the name of the preference object
	 * @param defaultValue Preference default value
	 *
	 * @return the value of the preference
	 */
	public long getLongValue(String key, long defaultValue);
	
	/**
	 * Gets a named double preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 * <p>
	 * If the property doesn't exist or there is a problem with the retrieval of data
	 * provide the appropriate default setting.
	 * </p>
	 * @param key the name of the preference object
	 * @param defaultValue Preference default value
	 *
	 * @return the value of the preference
	 */
	public double getDoubleValue(String key, double defaultValue);
	
	/**
	 * Gets a named boolean preference in the provider implementation.
	 * The implementation should determine how it's used in the connected
	 * preference manager.
	 * <p>
	 * If the property doesn't exist or there is a problem with the retrieval of data
	 * provide the appropriate default setting.
	 * </p>
	 * @param key the name of the preference object
	 * @param defaultValue Preference default value
	 *
	 * @return the value of the preference
	 */
	public boolean getBooleanValue(String key, boolean defaultValue);
}
