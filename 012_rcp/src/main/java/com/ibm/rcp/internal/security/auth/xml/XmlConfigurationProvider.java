package com.ibm.rcp.internal.security.auth.xml;

import com.ibm.rcp.internal.security.auth.xml.loader.XmlConfigLoader;
import com.ibm.rcp.security.auth.service.ILoginAdminService;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * An implementation of the <code>Configuration</code> interface that is backed
 * by an XML file. Application servers can have custom configuration artifacts
 * which are defined in the artifact's own files. This implementation will be
 * used to provide a loading configuration expected by the JAAS specification.
 */
public class XmlConfigurationProvider extends Configuration implements ILoginAdminService
{
	private XmlConfigLoader m_configLoader;

	/**
	 * Default constructor
	 */
	public XmlConfigurationProvider()
	{
		m_configLoader = new XmlConfigLoader();
	}

	/**
	 * Get the <code>AppConfigurationEntry</code> objects which are associated with
	 * the specified <code>name</code> parameter.
	 * 
	 * @param name the name for configuration being requested
	 * @return the matching configuration entries
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(String name)
	{
		// Gives null when the named configuration is missing, duplicated or has no valid entries.
		return m_configLoader.loadConfig(name);
	}

	/**
	 * At this time, we do not provide a cache of configurations.
	 * This permits implicit refresh in that loading and configuration
	 * objects are not cached.
	 */
	public void refresh()
	{
		// no cache to refresh
	}

    	/**
     * List all the configuration names
     * @return String[] - the all of configuration names
     */
    public String[] listConfigurations() {
        // A fixed list that is not read from the file, so it can name configurations the file
        // lacks and miss ones it has.
        return new String[]{ "keyring", "http", "idfile" };
    }

    /**
     * Not supported; does nothing.
     * @param name -  the name of configuration
     * @param entries - <code>AppConfigurationEntries<code> associated with the name
     */
    public void newConfiguration(String name, AppConfigurationEntry[] entries) {
        // Configurations can only be changed by editing the file; this and the setter and delete
        // below leave it untouched.
        return;
    }

    /**
     * Find the configuration associated with a name.
     * @param name - the name to look up
     * @return AppConfigurationEntry[] - the matched entries
     */
    public AppConfigurationEntry[] getConfiguration(String name) {
        // Same lookup as getAppConfigurationEntry, with the same null results.
        return getAppConfigurationEntry(name);
    }

    /**
     * Not supported; does nothing.
     * @param name - the name of configuration
     * @param entries - <code>AppConfigurationEntries<code> associated with the name
     */
    public void setConfiguration(String name, AppConfigurationEntry[] entries) {
        return;
    }

    /**
     * Not supported; does nothing.
     * @param name - the name of configuration
     */
    public void deleteConfiguration(String name) {
        return;
    }
}
