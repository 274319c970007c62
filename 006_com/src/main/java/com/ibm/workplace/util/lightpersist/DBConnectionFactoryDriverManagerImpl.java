package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * DBConnectionFactory manages JDBC Driver and connections. <P>
 */

public class DBConnectionFactoryDriverManagerImpl implements DBConnectionFactoryImpl
{

    /** the JDBC driver class name */
    private static String DRIVER_CLASS;

    /** the database name */
    private static String DB_URL;

    /** the database user name */
    private static String DB_USERNAME;

    /** the database password */
    private static String DB_PASSWORD;

    /** Name of the nagano Global Resources property for the driver class. */
    private static final String _driverClassProp = "nagano.datastore.database.driver";

    /** Name of the nagano Global Resources property for the database url. */
    private static final String _dbUrlProp = "nagano.datastore.database.url";

    /** Name of the nagano Global Resources property for the database user name. */
    private static final String _dbUsernameProp = "nagano.datastore.database.username";

    /** Name of the nagano Global Resources property for the database password. */
    private static final String _dbPasswordProp = "nagano.datastore.database.password";

    /** the archive database url */
    private static String ARCHIVE_DB_URL;

    /** Name of the archive Global Resources property for the database url. */
    private static final String _dbArchiveUrlProp = "archive.datastore.database.url";

    /**
     * Returns the value object peer name for the given driver; always
     * "NotRelevant" for this factory.
     * 
     * @return the valueObjectPeer name
     */

    public String getValueObjectPeerName(String driverName)
    {
        // This factory does not distinguish drivers, so the argument is ignored.
        return "NotRelevant";
    }

    /**
     * Get a JDBC connection.
     * 
     * @param dataSourceName
     *            "workplace.archive.datasource" for the archive database,
     *            otherwise the main database is used
     */
    public Connection getConnection(String dataSourceName) throws PersistenceException
    {
        Connection con = null;

        try
        {
            // Only an exact, case-sensitive match selects the archive URL; null and any other name
            // use the main database. The archive URL is not validated, so it is null when its
            // property is unset.
            if (dataSourceName != null && dataSourceName.compareTo("workplace.archive.datasource") == 0)
                con = DriverManager.getConnection(ARCHIVE_DB_URL, DB_USERNAME, DB_PASSWORD);
            else
                con = DriverManager.getConnection(DB_URL, DB_USERNAME, DB_PASSWORD);

            // Auto-commit is turned off, so callers must commit or roll back.
            con.setAutoCommit(false);
        }
        catch (Exception e)
        {
            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (Exception closeEx)
                {
                    // the original failure is reported below
                }
            }
            // Any failure, including a missing archive URL, becomes a PersistenceException.
            String msg = PersistResources.getString("err.DBConnectionFactoryDriverManagerImpl.get.connection", DB_URL,
                    DB_USERNAME);
            throw new PersistenceException(msg, e);
        }
        return con;
    }

    /**
     * Initialize the factory. Validate the properties and load the drivers.
     * 
     * @throws PersistenceException
     */
    public void init() throws PersistenceException
    {
        // The settings are static, so the last init call on any instance sets them for all
        // instances.
        DRIVER_CLASS = GlobalResources.getProperty(_driverClassProp);
        DB_URL = GlobalResources.getProperty(_dbUrlProp);
        DB_USERNAME = GlobalResources.getProperty(_dbUsernameProp);
        DB_PASSWORD = GlobalResources.getProperty(_dbPasswordProp);

        ARCHIVE_DB_URL = GlobalResources.getProperty(_dbArchiveUrlProp);
        // Validation comes before loading the driver so that a missing property is reported by its
        // name instead of as a failed class load.
        validateProperties();
        DBConnectionFactoryDriverManagerImpl.loadDriverClass();
    }

    /**
     * Initialize the driver with the given information.
     * 
     * @param driver
     *            JDBC driver
     * @param dbUrl
     *            JDBC URL
     * @param user
     *            the database owner
     * @param password
     *            the database owner password
     * @throws PersistenceException
     */
    public void init(String driver, String dbUrl, String user, String password) throws PersistenceException
    {
        DRIVER_CLASS = driver;
        DB_URL = dbUrl;
        DB_USERNAME = user;
        DB_PASSWORD = password;
        // The archive URL still comes from GlobalResources, whatever arguments are passed.
        ARCHIVE_DB_URL = GlobalResources.getProperty(_dbArchiveUrlProp);
        // No validation happens here. A null driver fails in loadDriverClass with the instantiate
        // message.
        DBConnectionFactoryDriverManagerImpl.loadDriverClass();
    }

    /**
     * Create driver.
     * 
     * @throws PersistenceException
     */
    private static synchronized void loadDriverClass() throws PersistenceException
    {
        try
        {
            // Loading the class runs its static initializer, which by JDBC convention registers
            // the driver with DriverManager. The new instance itself is discarded.
            Class.forName(DRIVER_CLASS).newInstance();
        }
        catch (Exception e)
        {
            String msg = PersistResources.getString("err.DBConnectionFactoryDriverManagerImpl.instantiate.class",
                    DRIVER_CLASS);
            throw new PersistenceException(msg, e);
        }
    }

    /**
     * Make sure all of the required properties are defined.
     * 
     * @throws PersistenceException
     *             if a property is missing
     */
    private static void validateProperties() throws PersistenceException
    {
        String msg = null;

        // Checks stop at the first missing property, so only that one is reported.
        if (DRIVER_CLASS == null)
        {
            msg = PersistResources.getString("err.DBConnectionFactoryDriverManagerImpl.missing.property",
                    _driverClassProp);
            throw new PersistenceException(msg);
        }
        if (DB_URL == null)
        {
            msg = PersistResources.getString("err.DBConnectionFactoryDriverManagerImpl.missing.property", _dbUrlProp);
            throw new PersistenceException(msg);
        }
        if (DB_USERNAME == null)
        {
            msg = PersistResources.getString("err.DBConnectionFactoryDriverManagerImpl.missing.property",
                    _dbUsernameProp);
            throw new PersistenceException(msg);
        }
        if (DB_PASSWORD == null)
        {
            msg = PersistResources.getString("err.DBConnectionFactoryDriverManagerImpl.missing.property",
                    _dbPasswordProp);
            throw new PersistenceException(msg);
        }
    }
}
