package com.ibm.rcp.database.core;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * The <code>DatabaseProvider</code> interface will be implemented by the
 * Database Providers.  The methods in this interface must be implemented 
 * in order for the Registration processor to be able to provide the 
 * appropriate database support for a given managed data source. 
 * 
 *
 */
public interface DatabaseProvider {
	
	/**
	 * Returns a data source compatible with the supplied properties.
	 * <p>
	 * This method returns a data source configured using specified
	 * properties. 
	 * @param props properties supporting data source configuration.
	 * @return The data source configured for the properties.
	 */
	public DataSource getDataSource(Properties props);
	
	/**
	 * Creates the database described by the supplied properties.  
	 * <p>
	 * This method creates and optionally shutdown the database described 
	 * by the provided {@link Properties}.  Returns <code>true</code> if database 
	 * creation was successful.  If the database already exists, then this method 
	 * takes no action and simply returns <code>true</code>.
	 * @param url the url of the database to create
	 * @param props properties supporting data source configuration.
	 * @return <code>true</code> if database successfully created <code>false</code> otherwise.
	 */
	public boolean createDatabase(String url, Properties props);
	
	/**
	 * Shuts down the database identified by the supplied url.  
	 * <p>
	 * This method shuts the database down, removing any associated management resources.
	 * Returns <code>true</code> if database shutdown was successful. 
	 * @param url the url of the database to shutdown
	 * @return<code>true</code> if database successfully shutdown <code>false</code> otherwise.
	 */
	public boolean shutdown(String url);

	/**
	 * return whether the database exists
	 * @param url JDBC url of the data source
	 * @param props Properties of the data source
	 * @return if exists, true
	 */
	public boolean exists(String url, Properties props);
}
