package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Provides connections from JNDI data sources.
 */
public class DBConnectionFactoryDataSourceImpl implements DBConnectionFactoryImpl
{
    /** Hash map of the valid data sources */
    private static HashMap _dataSources = new HashMap();

    /** initial context */
    private InitialContext _initctx;

    /**
     * Get the Connection for a given datasource.
     * 
     * @param dataSourceName
     *            Name of the datasource to look up.
     * @return The database connection for the given datasource.
     * @throws PersistenceException
     */
    public Connection getConnection(String dataSourceName) throws PersistenceException
    {
        try
        {
            // Requires init() first. Without it _initctx is null, and the failure surfaces through
            // the general catch below.
            DataSource ds = getDataSource(dataSourceName);
            Connection con = ds.getConnection();
            // Connections are returned with auto-commit off, so callers must commit or roll back.
            try
            {
                con.setAutoCommit(false);
            }
            catch (SQLException ae)
            {
                try
                {
                    con.close();
                }
                catch (SQLException ce)
                {
                }
                throw ae;
            }
            return con;
        }
        catch (SQLException se)
        {
            throw new PersistenceException(PersistResources.getString("err.DbCFDataSourceImpl.get.connection",
                    dataSourceName), se);
        }
        catch (Exception e)
        {
            throw new PersistenceException(PersistResources.getString("err.DbCFDataSourceImpl.get.connection",
                    dataSourceName), e);
        }
    }

    /**
     * Get the DataSource corresponding tothe given jndiName. It may have to be
     * retrieved. If one has already been retrieved, it is retrieved from the
     * HashMap (cache).
     * 
     * @param jndiName
     *            The datasource name to look up.
     * @throws PersistenceException
     *             A required jndi name property could not be found.
     * @throws PersistenceException
     *             The datasource could not be found.
     * @return DataSource The store for the given datasource name.
     */
    private DataSource getDataSource(String jndiName) throws PersistenceException
    {
        DataSource ds = null;

        // A cache hit avoids both the JNDI lookup and the lock in lookupAndCache. The map is
        // static, so all instances share it.
        synchronized (_dataSources)
        {
            ds = (DataSource) _dataSources.get(jndiName);
        }
        if (ds == null)
        {
            ds = lookupAndCache(jndiName);
        }

        return (ds);
    }

    /**
     * Get the DataSource for the given name and cache it for later.
     * 
     * @param jndiName
     *            The datasource name to look up.
     * @return The store for the given datasource name.
     * @throws PersistenceException
     *             A required jndi name property could not be found.
     * @throws PersistenceException
     *             The datasource could not be found.
     */
    private synchronized DataSource lookupAndCache(String jndiName) throws PersistenceException
    {
        DataSource ds = null;
        String dsName = null;
        boolean doLookup = false;
        try
        {

            // These two names are JNDI names themselves. Any other name is a GlobalResources key
            // whose value is the JNDI name.
            if ( jndiName.compareTo("jdbc/lwmApp") == 0 || jndiName.compareTo("jdbc/naganoMsgQ") == 0 )
                dsName = jndiName;
            else
                dsName = GlobalResources.getProperty(jndiName);

            // The cache is keyed by the name callers pass. Checking the resolved name reuses an
            // entry stored when that JNDI name was passed directly.
            synchronized (_dataSources)
            {
                ds = (DataSource) _dataSources.get(dsName);
            }
            if (ds == null)
            {
                doLookup = true;
                ds = (DataSource) _initctx.lookup(dsName);
            }

            // Stored under the name as passed, so the next getDataSource call finds it without
            // a JNDI lookup.
            synchronized (_dataSources)
            {
                _dataSources.put(jndiName, ds);
            }

            return ds;
        }
        catch (NamingException ne)
        {
            String msg = null;
            // dsName still null means the property lookup failed. doLookup tells whether the
            // failure came from the JNDI lookup.
            if (dsName == null)
            {
                msg = PersistResources.getString("err.DbCFDataSourceImpl.get.datasource.property", jndiName);
            }
            else if (!doLookup)
            {
                msg = PersistResources.getString("err.DbCFDataSourceImpl.get.datasource", dsName);
            }
            else
            {
                msg = PersistResources.getString("err.DbCFDataSourceImpl.get.initial.datasource", dsName);
            }
            throw new PersistenceException(msg, ne);
        }
    }

    /**
     * Initialize the factory for the driver.
     */
    public void init() throws PersistenceException
    {
        try
        {
            // Use the WebSphere initial context factory
            Properties p = new Properties();
            // WebSphere's naming factory is set explicitly so lookups do not depend on the default
            // JNDI environment.
            p.setProperty("java.naming.factory.initial", "com.ibm.websphere.naming.WsnInitialContextFactory");
            _initctx = new InitialContext(p);
        }
        catch (NamingException ne)
        {
            throw new PersistenceException(ne.toString(), ne);
        }
    }

    public void init(String driver, String dbUrl, String user, String password) throws PersistenceException
    {
        // The arguments are ignored because data sources come from JNDI.
        init();
    }

    /**
     * Checks the required properties; currently none are checked.
     */
    private void validateProperties() throws Exception
    {
    }

}
