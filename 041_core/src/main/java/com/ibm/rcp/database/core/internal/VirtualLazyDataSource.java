/*
 * Loads a data source that shares its parent's database. load finds the parent named by
 * parentDatasource in DatabaseRegistry, loads it if it is not loaded yet, runs the listeners for
 * its own JNDI name, processes its own schemas against a copy of the parent's properties, and
 * returns the parent's DataSource. Nothing here calls setDataSource, so isLoaded stays false for
 * this object and each load repeats the listener and schema steps.
 */
package com.ibm.rcp.database.core.internal;

import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;
import com.ibm.rcp.database.core.internal.listener.ListenerRegistry;
import com.ibm.rcp.database.core.internal.schema.SchemaManager;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Representation of a data source which has a parent, and therefore needs to wait
 * for the parent to be loaded before doing anything.
 * 
 */
public class VirtualLazyDataSource extends AbstractLazyDataSource {

	private static final String PACKAGE_NAME = VirtualLazyDataSource.class.getPackage().getName();
	private static final String CLASS_NAME = VirtualLazyDataSource.class.getName();
	private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);
	
	public VirtualLazyDataSource(DataSourceProperty property) {
		super(property);
	}

	public Object load() throws DatabaseException {
		
		LOGGER.entering(CLASS_NAME, "load", getProperty().getProperties().get("jndiName")); //$NON-NLS-1$ //$NON-NLS-2$
		
		String parent = (String)getProperty().getProperties().get("parentDatasource"); //$NON-NLS-1$
		
		ILazyDataSource pds = DatabaseRegistry.getInstance().lookup(parent);
		
		if (pds == null) {
			String msg = NLS.bind(Messages.VirtualLazyDataSource_UnableToFindParent, 
					new String[] { parent, (String)getProperty().getProperties().get("jndiName") }); //$NON-NLS-1$
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "load", msg); //$NON-NLS-1$
			throw new DatabaseException(msg);
		}
		
		// A virtual parent recurses up the chain, and only its failure is wrapped with this
		// child's name; a failure from any other parent is rethrown unchanged.
		if (!pds.isLoaded()) {
			try {
				pds.load();
			} catch (DatabaseException exp) {
				if (pds instanceof VirtualLazyDataSource) {
					String msg = NLS.bind(Messages.VirtualLazyDataSource_UnableToFindParent, 
							new String[] { parent, (String)getProperty().getProperties().get("jndiName") }); //$NON-NLS-1$
					LOGGER.logp(Level.SEVERE, CLASS_NAME, "load", msg); //$NON-NLS-1$
					throw new DatabaseException(msg, exp);
				} else {
					throw exp;
				}
			}
		}
		
		String name = getProperty().getProperties().getProperty("jndiName"); //$NON-NLS-1$
		ListenerRegistry.getInstance().processListeners(name);
		
		// The copy keeps the parent's keys, including databaseURL and dataSourceClass added by its
		// load, and swaps in this child's jndiName; the parent's own properties stay unchanged.
		Properties props = new Properties();
		props.putAll(pds.getProperty().getProperties());
		props.put("jndiName", name); //$NON-NLS-1$
		DataSourceProperty dsProperty = new DataSourceProperty(props, getProperty().getSchemas());

		SchemaManager.getInstance().processSchemas(dsProperty);
		
		LOGGER.exiting(CLASS_NAME, "load"); //$NON-NLS-1$
		
		// This is the same DataSource instance that the parent holds.
		return pds.getDataSource();
	}

}
