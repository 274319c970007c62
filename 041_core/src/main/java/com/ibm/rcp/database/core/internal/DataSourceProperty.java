package com.ibm.rcp.database.core.internal;

import java.util.List;
import java.util.Properties;

/**
 * Class which holds information about a data source 
 *
 */
public class DataSourceProperty {

	/**
	 * Both references are held as given, so caller changes show through here; LazyDataSource.load
	 * also writes into these properties.
	 */
	private Properties properties;
	private List schemas;
	
	/**
	 * Create a data source property
	 * @param properties properties of the data source
	 * @param schemas list of related schemas
	 */
	public DataSourceProperty(Properties properties, List schemas) {
		this.properties = properties;
		this.schemas = schemas;
	}
	
	/**
	 * Return the properties
	 * @return properties
	 */
	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Return the list of schemas
	 * @return schemas list of schemas
	 */
	public List getSchemas() {
		return schemas;
	}
}
