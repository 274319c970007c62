package com.ibm.rcp.database.core.internal;

import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

import org.eclipse.osgi.util.NLS;

/**
 * SPI for creating a managed data source.
 * <p>
 * This factory is registered with the JNDI directory service.  When the 
 * directory is queried for an object by its JNDI name, a
 * referenced entry is returned with this factory instance registered
 * as the service provider interface responsible for returning a valid reference.
 * Thus, this implementation of {@link ObjectFactory} returns the requested referent.
 * In addition, since the referent is available from the <code>DatabaseRegistry</code>, a
 * lookup on the database registry is performed based on the name.  
 * <p>
 * When the entry in the registry is located, it is loaded.  This performs any
 * creation and population of the properties.  The creation of the data source 
 * is not responsibility of this helper, however, a check is made to ensure
 * a valid data source was created (if an instance was expected). A proxy instance of
 * the data source is created and returned.
 * <p>
 *
 */
public class ManagedDSObjectFactory implements ObjectFactory {
	
	private static final String CLASS_NAME = ManagedDSObjectFactory.class.getName();
	private static final String PACKAGE_NAME = ManagedDSObjectFactory.class.getPackage().getName();
	private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);
	
	/**
	 * ref, context and table are not used; the JNDI name alone selects the registry entry. Both a
	 * load failure and a missing result surface as NamingException.
	 */
	public Object getObjectInstance(Object ref, Name name, Context context, Hashtable table) throws Exception {
		
		String objectName = name.toString();
		LOGGER.entering(CLASS_NAME, "getObjectInstance", name);
		
		// Look it up and if present
		// force the loading of the data source
		Object result = null;
		try {
			ILazyDataSource ds = DatabaseRegistry.getInstance().lookup(objectName);			
			if (ds != null) {
					// On first use, load creates the database and runs the schemas; the wrapper
					// then proxies every connection it returns.
					result = ds.load();
					if (result != null) 
						result = DataSourceProxy.newInstance(objectName, result);
			}
		} catch (DatabaseException e) {
			String message = NLS.bind(Messages.ManagedDSObjectFactory_LazyDataSourceLookupFailed, objectName);
			NamingException ne = new NamingException(message);
			// The root cause keeps the DatabaseException reachable from the NamingException.
			ne.setRootCause(e);
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getObjectInstance", message);
			LOGGER.throwing(CLASS_NAME, "getObjectInstance", ne);
			throw ne;
		}
		// Reached for a name that is not in the registry, or when load returns null.
		if (result == null) {
			String message = NLS.bind(Messages.ManagedDSObjectFactory_LazyDataSourceLookupFailed, objectName);
			NamingException ne = new NamingException(message);
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getObjectInstance", message);
			LOGGER.throwing(CLASS_NAME, "getObjectInstance", ne);
			throw ne;
		}
		LOGGER.exiting(CLASS_NAME, "getObjectInstance", result);
		return result;
	}
}
