package com.ibm.rcp.security.auth.service;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * Interface used to administer login configurations.
 * 
 * @exclude 
 */
public interface ILoginAdminService {

	/**
	 * Property specifying the provider that is associated with this service
	 */
	public final static String PROP_OSGI_PROVIDERID = "providerId"; 


    public String[] listConfigurations();


    public void newConfiguration(String configurationName, AppConfigurationEntry[] entries);
    

    /**
     * Each JAAS AppConfigurationEntry names a LoginModule class, its control flag and its options.
     */
    public AppConfigurationEntry[] getConfiguration(String configurationName);
    

    public void setConfiguration(String configurationName, AppConfigurationEntry[] entries);
    

    public void deleteConfiguration(String configurationName);
}
