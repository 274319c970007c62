package com.ibm.rcp.database.core.internal;

import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;

import javax.sql.DataSource;

/**
 * Representation of a object which has all the information to create a
 * database and a data source.
 * 
 */
public abstract class AbstractLazyDataSource implements ILazyDataSource {

	private DataSourceProperty property = null;
	private DataSource dataSource = null;

	public AbstractLazyDataSource(DataSourceProperty property) {
		this.property = property;
	}

	public abstract Object load() throws DatabaseException;

	/**
	 * Loaded means a data source has been set; holding a property alone never counts.
	 */
	public boolean isLoaded() {
		if (dataSource != null) {
			return true;
		}
		return false;
	}

	public DataSourceProperty getProperty() {
		return property;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Passing null makes isLoaded return false again.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

}
