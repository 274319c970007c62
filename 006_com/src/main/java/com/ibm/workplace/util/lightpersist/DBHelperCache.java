package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;
import com.ibm.ws.extensionhelper.DatabaseHelper;
import com.ibm.ws.extensionhelper.ExtensionHelper;
import com.ibm.ws.extensionhelper.exception.UnableToInitializeException;

import java.util.HashMap;

/**
 * Stores DBHelpers
 *
 */
class DBHelperCache {

    /** Hash map of the valid data source helpers */
    private static HashMap _dbHelpers = new HashMap();

    /**
     * Get the DBHelper for the given name, looking it up and caching it
     * if it is not cached yet.
     *
     * @param dataSourceName
     *            Name of the datasource
     * @throws PersistenceException
     *             if the datasource was not initialized
     * @return The store for the given datasource name.
     */
    public DatabaseHelper getDatabaseHelper(String dataSourceName, ExtensionHelper eh) 
        throws PersistenceException {

        DatabaseHelper dbHelper = null;

        // The map is static and shared by every instance, and a hit skips the synchronized lookup.
        // Keys are the names as passed. getDatabaseHelperOriginal uses the same map, so a name
        // used with both methods returns whichever helper was cached first.
        synchronized (_dbHelpers) { dbHelper = (DatabaseHelper) _dbHelpers.get(dataSourceName); }

        if ( dbHelper == null ) {
            dbHelper = lookupAndCache(dataSourceName, eh);
        }

        return (dbHelper);
    }
    
    
    public DBHelperCache() {
    }
    
    
  
    /**
     * Get the DBHelper for the given JNDI name, looking it up with
     * lookupAndCacheOriginal if it is not cached yet.
     */
    public DatabaseHelper getDatabaseHelperOriginal(String jndiName,
                                                    ExtensionHelper eh)
    throws PersistenceException {

        DatabaseHelper dbHelper = null;

        // Same static map and keys as getDatabaseHelper.
        synchronized (_dbHelpers) { dbHelper = (DatabaseHelper) _dbHelpers.get(jndiName); }

        if ( dbHelper == null )
            dbHelper = lookupAndCacheOriginal(jndiName, eh);

        return (dbHelper);
        }
    

    /**
     * Get the DBHelper for the given name and cache it for later.
     * The JNDI name is read from the GlobalResources property of that name.
     *
     * @param dataSourceName
     *            Name of the datasource
     * @throws PersistenceException
     *             if the datasource was not initialized
     * @return The store for the given datasource name.
     */
    private synchronized DatabaseHelper lookupAndCache(String dataSourceName, ExtensionHelper eh) 
			throws PersistenceException {

        DatabaseHelper dbHelper = null;

        if ( dataSourceName == null ) {
		    PersistResources.getString(
				    "err.DbCFDataSourceImpl.get.datasource.property",
		            null);
        } else if ( dataSourceName.length() <= 0 ) {
			PersistResources.getString(
			        "err.DbCFDataSourceImpl.get.datasource.property",
					null);
		}

        // Checked again under the lock so a caller that waited reuses the helper cached by the one
        // before it.
        synchronized (_dbHelpers) { dbHelper = (DatabaseHelper) _dbHelpers.get(dataSourceName); }

        if ( dbHelper == null ) {
			// dataSourceName is a GlobalResources key whose value is the JNDI name. When it is
			// unset, nothing is cached and the next call tries again.
			String dsName = GlobalResources.getProperty(dataSourceName);
			if ( dsName == null ) {
				String msg =
					PersistResources.getString(
				        "err.DbCFDataSourceImpl.get.datasource.property",
						null);
				throw new PersistenceException(msg);
			}

            HashMap map = new HashMap();
            // ExtensionHelper reads the JNDI name from this key.
            map.put("dbhelper.jndi.name", dsName);
            try {
                dbHelper = eh.getDatabaseHelper(map);
                // A null helper counts as a failure and is never cached.
                if (dbHelper == null) {
                    // The message names both values, as "name(jndiName)".
                    String msg =
                        PersistResources.getString("err.DbCFDataSourceImpl.get.datasource",
                                new StringBuffer().append(dataSourceName)
                                    .append("(").append(dsName).append(")")
                                    .toString());
                    throw new PersistenceException(msg);
                }
                // Cached only after a helper was obtained, under the name as passed.
                synchronized (_dbHelpers) { _dbHelpers.put(dataSourceName, dbHelper); }
            } catch (UnableToInitializeException e) {
                String msg =
                    PersistResources.getString("err.DbCFDataSourceImpl.get.datasource",
                            new StringBuffer().append(dataSourceName)
                                .append("(").append(dsName).append(")")
                                .toString());
                throw new PersistenceException(msg, e);
            }
        }

        return (dbHelper);
    }
    
    
    
    /**
     * Get the DBHelper for the given name and cache it for later.
     * 
     * jdbc/naganoMsgQ and jdbc/lwmApp are used directly as JNDI names;
     * other names are resolved through GlobalResources.
     * 
     * @param jndiName
     *            The datasource name to look up.
     * @return The store for the given datasource name.
     * @throws PersistenceException
     *             A required jndi name property could not be found.
     * @throws PersistenceException
     *             The datasource could not be found.
     */
    private synchronized DatabaseHelper lookupAndCacheOriginal(String jndiName, 
			ExtensionHelper eh)
        throws PersistenceException {

        DatabaseHelper dbHelper = null;
        String dsName = null;

        // These two names are JNDI names themselves. Any other name is resolved through
        // GlobalResources.
        if ( jndiName.compareTo("jdbc/lwmApp") == 0 ||
             jndiName.compareTo("jdbc/naganoMsgQ") == 0 )
            dsName = jndiName;
        else
            dsName = GlobalResources.getProperty(jndiName);

        if ( dsName == null ) {
            String msg =
                PersistResources.getString(
					"err.DbCFDataSourceImpl.get.datasource.property",
                    dsName);
            throw new PersistenceException(msg);
        }

        // Checked again under the lock, keyed by the name as passed, not by the resolved JNDI
        // name.
        synchronized (_dbHelpers) { dbHelper = (DatabaseHelper) _dbHelpers.get(jndiName); }

        if ( dbHelper == null ) {

            HashMap map = new HashMap();
            map.put("dbhelper.jndi.name", dsName);

            try {
                dbHelper = eh.getDatabaseHelper(map);
                if (dbHelper == null) {
                    String msg =
                        PersistResources.getString(
                                  "err.DbCFDataSourceImpl.get.datasource",
                                  jndiName);
                    throw new PersistenceException(msg);
                }
            } catch (UnableToInitializeException ne) {
                String msg =
                    PersistResources.getString(
							  "err.DbCFDataSourceImpl.get.datasource",
							  jndiName);
                throw new PersistenceException(msg, ne);
            }
		}

        // Stored even on a cache hit, which rewrites the same entry.
        synchronized (_dbHelpers) { _dbHelpers.put(jndiName, dbHelper); }

        return (dbHelper);
    }
}
