package com.ibm.rcp.database.core.internal;

import java.util.logging.Logger;

public class DataSourceFactory {

	private static final String CLASS_NAME = DataSourceFactory.class.getName();
	private static final String PACKAGE_NAME = DataSourceFactory.class.getPackage().getName();
	private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);
	
	private DataSourceFactory() {
		// nothing to do
	}
	
	/**
	 * Creates a new lazy data source
	 * @param property property of the data source
	 * @return lazy data source
	 */
	public static ILazyDataSource createLazyDataSource(DataSourceProperty property) {
		LOGGER.entering(CLASS_NAME, "createLazyDataSource", property.getProperties().get("jndiName")); //$NON-NLS-1$ //$NON-NLS-2$
		
		AbstractLazyDataSource ds = null;
		
		// Any non-null parentDatasource, even an empty one, selects the virtual variant, which
		// reuses the parent's data source instead of creating its own.
		if ((String)property.getProperties().get("parentDatasource") == null) { //$NON-NLS-1$
			ds = new LazyDataSource(property);
		} else {
			ds = new VirtualLazyDataSource(property);
		}
		
		LOGGER.exiting(CLASS_NAME, "createLazyDataSource"); //$NON-NLS-1$
		
		return ds;
	}
	
}
