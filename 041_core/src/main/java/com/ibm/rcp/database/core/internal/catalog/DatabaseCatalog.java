package com.ibm.rcp.database.core.internal.catalog;

import com.ibm.rcp.database.core.internal.Messages;
import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Version;

/**
 * The DatabaseCatalog is the data catalog controller for checking for table
 * existence, table selection, updating, and table creation.
 * <p>
 * To use execute the following calls:
 * <ul>
 * <li><class>getSchemaVersion</class> - find out if a particular schema exists
 * and what version it is.</li>
 * <li><class>setSchemaVersion</class> - Change the version, will create the
 * schema if needed.</li>
 * <li>isSchemaNewer - check to see if a particular schema is newer than a
 * specific version.</li>
 * </ul>
 * No other methods are supported, more complicated database changes must be
 * coded by hand.
 */
public class DatabaseCatalog {

    /**
     * Passed as the source class to logp, entering and exiting.
     */
    private static final String CLASS_NAME       = DatabaseCatalog.class.getName();

    /** Logger for this plugin. */
    private static final String PACKAGE_NAME       = DatabaseCatalog.class.getPackage().getName();
    /**
     * Logger.getLogger returns the same logger for the same name, so every class logging under
     * this package name shares it.
     */
    private static final Logger LOGGER         = Logger.getLogger(PACKAGE_NAME);

    /** The version reported for a schema that is not found. */
    private static final String VERSION_ZERO     = "0.0.0"; //$NON-NLS-1$

    /** The max length of a schema name. */
    public static final int    MAX_SCHEMA_NAME_LENGTH  = 256;

    /*
     * SQL commands organized by catalog area.
     */

    /*
     * Strings for creating, reading, and updating the versioning repository
     * schema
     */
    private static final String CREATE_SCHEMAS_TABLE   = "CREATE TABLE IBM_XPD_SCHEMAS ( NAME VARCHAR(" + MAX_SCHEMA_NAME_LENGTH + ") NOT NULL, VERSION VARCHAR(" + MAX_SCHEMA_NAME_LENGTH + ") NOT NULL, MODIFIED DATE)"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String GET_ALL_SCHEMAS      = "SELECT * FROM IBM_XPD_SCHEMAS"; //$NON-NLS-1$
    private static final String GET_ALL_SCHEMAS_BY_NAME  = "SELECT * FROM IBM_XPD_SCHEMAS WHERE NAME = ?"; //$NON-NLS-1$
    private static final String CREATE_SCHEMA_ENTRY     = "INSERT INTO IBM_XPD_SCHEMAS VALUES ( ?, ?, ? )"; //$NON-NLS-1$
    private static final String UPDATE_SCHEMA_ENTRY     = "UPDATE IBM_XPD_SCHEMAS SET VERSION = ?, MODIFIED = ? WHERE NAME = ?"; //$NON-NLS-1$

    /**
     * Retrieve the version number of the specified schema. To retrieve from
     * schema 1.2.3 the return value will be of the form "1.2.3". If the schema is
     * not found, "0.0.0" is returned.
     * 
     * @param connection
     *            The JDBC connection for accessing the datasource
     * @param datasourceID
     *            The data source ID used in error messages
     * @param schemaName
     *            The name of the schema to retrieve
     * @return The version number of the specified schema name
     * @throws DatabaseException
     *             on errors related to querying information
     */
    public static Version getSchemaVersion(Connection connection, String datasourceID, String schemaName) throws DatabaseException {

        //Make sure the schemas table is there.
        DatabaseCatalog.initSchemaTable(connection, datasourceID);

        //Query the specified schema, return the version.
        PreparedStatement queryResult = null ;
        ResultSet     results     = null;
        try {
            queryResult = connection.prepareStatement(GET_ALL_SCHEMAS_BY_NAME);
            queryResult.setString(1, schemaName);

            results = queryResult.executeQuery();
            // Only the first matching row is read. With duplicate names, which one comes back
            // depends on the database, since the query has no ORDER BY.
            if ( results.next() ) {
                // Version parsing throws IllegalArgumentException for a malformed stored string.
                // That is not an SQLException, so it passes the catch below unwrapped.
                return new Version(results.getString("VERSION"));
            }
        } catch ( SQLException ex ) {
            final String message = NLS.bind(Messages.DatabaseCatalog_QueryFailure, datasourceID);
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "getSchemaVersion", message, ex);
            throw new DatabaseException(message, ex);
        } finally {
            //Close the results set
            close( results );

            //Close the statement
            close( queryResult );
        }
        // Reached when no row matches. The finally block has already closed the cursor and the
        // statement.
        return new Version(VERSION_ZERO);
    }

    /**
     * Set the current version number for the specified schema. If the schema
     * does not already exist in the repository schemas table, it will be added.
     * 
     * @param connection
     *            The JDBC connection for accessing the datasource
     * @param datasourceID
     *            The data source ID used in log and error messages
     * @param schemaName
     *            The schema to set
     * @param newVersion
     *            The version to set
     * @throws DatabaseException
     *             on errors related to querying and updating information
     */
    public static void setSchemaVersion(Connection connection, String datasourceID, String schemaName, Version newVersion) throws DatabaseException {
        // The guard skips building the message string unless FINER is enabled.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "setSchemaVersion", "Setting schema " + schemaName + " to version " + newVersion.toString() + " in database " + datasourceID);
        }

        //Make sure the schemas table is there.
        DatabaseCatalog.initSchemaTable(connection, datasourceID);

        //Update the version of the specified schema.
        PreparedStatement queryResult = null ;
        ResultSet     results     = null;
        try {
            queryResult = connection.prepareStatement(UPDATE_SCHEMA_ENTRY);

            queryResult.setString(1, newVersion.toString());
            // The MODIFIED column is declared DATE, so this records the day of the change.
            queryResult.setDate(2, new Date(System.currentTimeMillis()));
            queryResult.setString(3, schemaName);
            // The update runs first and an insert happens only when no row matched, so an existing
            // name keeps its single row. A name seen for the first time is inserted here.
            int count = queryResult.executeUpdate();
            if ( count == 0 ) {
                //Try to add the entry because it's missing.
                close( queryResult );
                queryResult = connection.prepareStatement(CREATE_SCHEMA_ENTRY);

                queryResult.setString(1, schemaName);
                queryResult.setString(2, newVersion.toString());
                queryResult.setDate(3, new Date(System.currentTimeMillis()));
                queryResult.executeUpdate();
            }
        } catch ( SQLException ex ) {
            final String message = NLS.bind(Messages.DatabaseCatalog_UpdateFailure, datasourceID);
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "setSchemaVersion", message, ex);
            LOGGER.throwing(CLASS_NAME, "setSchemaVersion", ex);
            throw new DatabaseException(message, ex);
        } finally {
            //Close the statements
            close( results );
            close( queryResult );
        }

        LOGGER.exiting(CLASS_NAME, "setSchemaVersion");
    }

    /**
     * Compare the supplied Version against the version stored in the database
     * for the named schema.
     * 
     * @param connection The jdbc connection to the database.  The database does not need the Eclipse database service to use this method.
     * @param datasourceID The data source ID used in error messages.
     * @param schemaName The name of the schema to compare.
     * @param version The version to test
     * @return True if the supplied version is newer than the named schema's version stored in the database.
     * @throws DatabaseException If there is an error reading from the database.
     */
    public static boolean isSchemaNewer(Connection connection, String datasourceID, String schemaName, Version version) throws DatabaseException {
        final Version foundVersion = getSchemaVersion(connection, datasourceID, schemaName);
        // The check is strictly newer, so an equal version gives false. A missing schema reads as
        // 0.0.0, so a request for 1.0.0 is newer. A request for 1.2.0 against a stored 1.1.5 is
        // also newer, while 1.1.5 against a stored 1.2.0 is not.
        if ( version.compareTo(foundVersion) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check for the existence of the IBM_XPD_SCHEMAS table. If it is not there,
     * then add the table.
     * 
     * @param connection
     *            The connection to use for executing the statements
     * @param datasourceID
     *            The data source ID used in error messages
     * @throws DatabaseException
     *             if there are problems executing the statements
     */
    protected static void initSchemaTable(Connection connection, String datasourceID) throws DatabaseException {
        PreparedStatement createResult = null;
        PreparedStatement  query           = null;
        try {
            query = connection.prepareStatement(GET_ALL_SCHEMAS);
            // Any SQLException from this probe is taken to mean the table is missing, so the
            // create is attempted. Only a failed create is reported to the caller. This probe
            // selects every row and runs on each get or set call.
            query.execute();
        } catch ( SQLException e ) {
            //The repository does not exist, so we create the table, then
            //the system takes the appropriate action.
            try {
                //Create an empty database
                createResult = connection.prepareStatement(CREATE_SCHEMAS_TABLE);
                // The table is created empty, and the caller then reads or inserts rows as usual.
                createResult.execute();
            } catch ( SQLException ex ) {
                final String message = NLS.bind(Messages.DatabaseCatalog_InitFailure, datasourceID);
                LOGGER.logp(Level.SEVERE, CLASS_NAME, "checkForSchemaTable", message, ex);
                throw new DatabaseException(message, ex);
            } finally {
                close( createResult );
            }
        } finally {
            close(query);
        }
    }

    /**
     * Close the prepared statement. Ignore any errors.
     * 
     * @param toBeClosed
     *            The prepared statement to close
     */
    private static void close(Statement toBeClosed) {
        // Close errors are swallowed, including Errors, so cleanup in a finally block never
        // replaces an exception already being thrown.
        if (toBeClosed != null) {
            try {
                toBeClosed.close();
            } catch (Throwable t) {
                //Ignore.
            }
        }
    }

    private static void close(ResultSet rs) {
        // Same rule as the statement variant: null is skipped and any failure on close is ignored.
        if ( rs != null ) {
            try {
                rs.close();
            } catch ( Throwable t ) {
                //Ignore.
            }
        }
    }

}
