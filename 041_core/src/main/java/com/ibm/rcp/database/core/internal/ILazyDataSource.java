package com.ibm.rcp.database.core.internal;

import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;

import javax.sql.DataSource;

/**
 * Interface which defines a data source
 * which can wait to be initialized.
 * 
 */
public interface ILazyDataSource {

	/**
	 * Initialize the data source
	 * @return the datasource
	 * @throws DatabaseException in case of error
	 */
	public Object load() throws DatabaseException;
	
	/**
	 * Return whether its data source is loaded
	 * @return true if the data source is loaded, false otherwise
	 */
	public boolean isLoaded();

	/**
	 * get the property
	 * @return property
	 */
	public DataSourceProperty getProperty();

	/**
	 * Return the data source
	 * @return data source
	 */
	public DataSource getDataSource();

}
