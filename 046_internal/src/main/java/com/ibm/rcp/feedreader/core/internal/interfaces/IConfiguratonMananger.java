package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.io.File;
import java.util.Map;

/**
 * Represents an FE configuration manager object.
 */
public interface IConfiguratonMananger
{
	/**
	 * Creates and returns a configuration based on an XML file.
	 *   <br><br>
	 *   If the configuration fails to load for any reason,
	 *   then the configuration is rolled back and the last
	 *   success preference and policy providers are put to
	 *   initial values. The user of the configuration will get
	 *   an unsuccessful configuration response.
	 *
	 * @param file the settings file for the configuration
	 * @return IConfiguration
	 * 
	 * @exception Exception if there is a configuration load error.
	 */
	public IConfiguration getConfiguration(File file) throws Exception;

	/**
	 * Creates and returns a configuration based on a map of properties.
	 *   <br><br>
	 *   If the configuration fails to load for any reason,
	 *   then the configuration is rolled back and the last
	 *   success preference and policy providers are put to
	 *   initial values. The user of the configuration will get
	 *   an unsuccessful configuration response.
	 *
	 * @param properties properties related to the configuaration
	 * @return IConfiguration
	 * 
	 * @exception Exception if there is a configuration load error.
	 */
	public IConfiguration getConfiguration(Map properties) throws Exception;

	/**
	 * Creates and returns a configuration based on 
	 * a preference and policy object.
	 *   <br><br>
	 *   If the configuration fails to load for any reason,
	 *   then the configuration is rolled back and the last
	 *   success preference and policy providers are put to
	 *   initial values. The user of the configuration will get
	 *   an unsuccessful configuration response.
	 *
	 * @param preservedConfiguration configuration to be serialized.
	 * @return new configuration
	 * 
	 * @exception Exception if there is a configuration load error.
	 */
	public IConfiguration getConfiguation(IPreferredConfiguration preservedConfiguration) throws Exception;
	
	/**
	 * Create a IPreferredConfiguration made of the files provided in file.
	 * 
	 * @param file preference file to read into the IPreferredConfiguration
	 * @return new configuration
	 * @exception Exception if there is any error in the config file.
	 */			
	public IPreferredConfiguration createPreferredConfigurationFromFile(File file) throws Exception;
}
