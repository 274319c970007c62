package com.ibm.rcp.database.core.internal.schema;

import com.ibm.rcp.database.core.DatabaseTask;
import com.ibm.rcp.database.core.internal.DataSourceProperty;
import com.ibm.rcp.database.core.internal.DatabaseRegistry;
import com.ibm.rcp.database.core.internal.Messages;
import com.ibm.rcp.database.core.internal.SchemaAction;
import com.ibm.rcp.database.core.internal.catalog.DatabaseCatalog;
import com.ibm.rcp.database.core.internal.exceptions.DatabaseException;
import com.ibm.rcp.database.core.internal.listener.DBProgressMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Version;

/**
 * The manager of all scripts and schemas for each database definition. This is a singleton and only
 * one instance should be required.
 * 
 * 
 */
public class SchemaManager {

    // Logging related constants

    private static final String CLASS_NAME = SchemaManager.class.getName();
    private static final String PACKAGE_NAME = SchemaManager.class.getPackage().getName();
    private static final Logger LOGGER = Logger.getLogger(PACKAGE_NAME);

    private static final String DATABASE_NAME = "databaseName"; //$NON-NLS-1$

    private static final String JNDI_NAME = "jndiName"; //$NON-NLS-1$

    /**
     * These are matched as case-insensitive prefixes. Commands starting with CONNECT or DISCONNECT
     * are dropped from scripts. A command equal to COMMIT commits instead of being sent as SQL.
     */
    private static final String CONNECT = "CONNECT"; //$NON-NLS-1$ 
    private static final String COMMIT = "COMMIT"; //$NON-NLS-1$ 
    private static final String DISCONNECT = "DISCONNECT"; //$NON-NLS-1$ 

    /*
     * Progress units allotted to each script or task.
     */
    private static final int UNIT_OF_WORK = 10;

    /*
     * The singleton instance of the manager.
     */
    private static SchemaManager schemaManager;

    /**
     * The singleton manager for this plugin.
     * 
     * @return
     */
    public static synchronized SchemaManager getInstance() {
        // Created lazily under the class lock; every caller shares this one manager, which keeps
        // no per-run state.
        if (schemaManager == null) {
            schemaManager = new SchemaManager();
        }
        return schemaManager;
    }

    /**
     * Prevent construction from a constructor other than getInstance().
     */
    private SchemaManager() {
        super();
    }

    /**
     * Update the tables, views, etc. associated with this definition with the schemas for this
     * defintion.
     * 
     * @param property
     * @throws DatabaseException
     */
    public void processSchemas(final DataSourceProperty property) throws DatabaseException {
        // The database name is both the key for the connection and the key for version records in
        // the catalog.
        String name = property.getProperties().getProperty(DATABASE_NAME);

        LOGGER.entering(CLASS_NAME, "processSchemas", name); //$NON-NLS-1$

        List list = property.getSchemas();

        // Short circuit for zero schemas
        if (list.size() == 0) {
            LOGGER.exiting(CLASS_NAME, "processSchemas", "No schemas to apply"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        // OK, we have actual work to do

        Connection connection = null;
        IProgressMonitor monitor = null;

        try {
            String jndiName = property.getProperties().getProperty(JNDI_NAME);

            // Get the connection
            connection = DatabaseRegistry.getInstance().getConnection(name);

            SchemaRegistry registry = SchemaRegistry.getInstance();

            monitor = new DBProgressMonitor(jndiName);

            // A running total across all newer schema instances; beginTask is called again for
            // each one with the total so far. For example, 3 then 2 artifacts give 30 then 50
            // units.
            int work = 0;
            // Tracks the mode last set. It starts at true, the JDBC default for a new connection,
            // so setAutoCommit is called only when an action asks for false or switches back.
            boolean autoCommit = true;
            for (int i = 0; i < list.size(); i++) {
                SchemaAction action = (SchemaAction) list.get(i);

                if (LOGGER.isLoggable(Level.FINER)) {
                    String message = "Applying schema " + action.getName() + //$NON-NLS-1$
                            " with autoCommit setting " + action.isAutoCommit(); //$NON-NLS-1$
                    LOGGER.logp(Level.FINER, CLASS_NAME, "processSchemas", message); //$NON-NLS-1$
                }

                // Under JDBC, changing auto-commit during a transaction commits it, so work done
                // before the switch can no longer be rolled back.
                if (action.isAutoCommit() != autoCommit) {
                    LOGGER.logp(Level.FINER,
                            CLASS_NAME,
                            "processSchemas", "Changing autoCommit setting.  Pending updates will be committed."); //$NON-NLS-1$ //$NON-NLS-2$

                    connection.setAutoCommit(action.isAutoCommit());
                    autoCommit = action.isAutoCommit();
                }

                // get the schema from the registry
                Iterator schemas = registry.getSchema(action.getName()).getSchemas();

                while (schemas.hasNext()) {
                    SchemaInstance si = (SchemaInstance) schemas.next();

                    Version version = si.getVersion();
                    String schemaName = si.getName();

                    // Instances whose version the catalog already records are skipped, so a rerun
                    // only applies newer versions.
                    boolean newer = DatabaseCatalog.isSchemaNewer(connection, name, schemaName, version);
                    if (LOGGER.isLoggable(Level.FINER) && !newer) {
                        String message = "Schema " + schemaName + " version " + //$NON-NLS-1$ //$NON-NLS-2$
                                version.toString() + " has already been applied."; //$NON-NLS-1$

                        LOGGER.logp(Level.FINER, CLASS_NAME, "processSchemas", message); //$NON-NLS-1$
                    }
                    if (newer) {
                        // This is a new version and needs to be applied

                        work += si.getArtifacts().size();
                        String message = NLS.bind(Messages.SchemaManager_ProcessSchemas, new String[] {
                                jndiName, si.getName(), si.getVersion().toString()});

                        monitor.beginTask(message, work * UNIT_OF_WORK);
                        LOGGER.logp(Level.FINEST, CLASS_NAME, "processSchemas", message); //$NON-NLS-1$

                        // getArtifacts builds a fresh list on each call, ordered creations,
                        // migrations, populations.
                        Iterator items = si.getArtifacts().iterator();
                        while (items.hasNext()) {
                            Object item = items.next();

                            boolean success = false;
                            // An item that is neither a script nor a task leaves success false and
                            // fails the schema.
                            if (item instanceof SchemaScript) {
                                message = NLS.bind(Messages.SchemaManager_ExecuteScript, ((SchemaScript) item).getUrl());

                                monitor.subTask(message);
                                LOGGER.logp(Level.FINER, CLASS_NAME, "processSchemas", message); //$NON-NLS-1$

                                // Execute the script
                                success = executeScript(connection,
                                        action.isAutoCommit(),
                                        name,
                                        si,
                                        (SchemaScript) item,
                                        si.getElement());
                                monitor.worked(UNIT_OF_WORK);

                            } else if (item instanceof DatabaseTask) {
                                message = NLS.bind(Messages.SchemaManager_ExecuteTask,
                                        ((DatabaseTask) item).getClass().getName());

                                monitor.subTask(message);

                                // Use a submonitor for the database task.
                                IProgressMonitor subMonitor = new SubProgressMonitor(monitor, UNIT_OF_WORK);

                                LOGGER.logp(Level.FINEST, CLASS_NAME, "processSchemas", message); //$NON-NLS-1$

                                // Run the database task
                                success = executeTask(connection,
                                        name,
                                        schemaName,
                                        (DatabaseTask) item,
                                        subMonitor,
                                        si.getElement());
                                monitor.worked(UNIT_OF_WORK);
                            }

                            // A failure stops all remaining artifacts, schemas and actions. The
                            // version is not recorded, so this instance is attempted again on the
                            // next run.
                            if (!success) {
                                message = NLS.bind(Messages.SchemaManager_SchemaProcessingFailed, new String[] {
                                        jndiName, si.getName(), si.getVersion().toString()});
                                LOGGER.logp(Level.SEVERE, CLASS_NAME, "processSchemas", message); //$NON-NLS-1$

                                DatabaseException dbe = new DatabaseException(message);
                                throw dbe;
                            }
                        }

                        // Update the version
                        DatabaseCatalog.setSchemaVersion(connection, name, schemaName, version);
                    }
                }
            }

            // Finalize this.
            LOGGER.logp(Level.FINER, CLASS_NAME, "processSchemas", "Processing complete.  Performing final commit on connection."); //$NON-NLS-1$ //$NON-NLS-2$

            // Commits the work done with auto-commit off, including the version records written
            // through this connection.
            if (!autoCommit) {
                connection.commit();
            }
        } catch (DatabaseException dbe) {
            // Rollback the connection and rethrow this
            if (connection != null) {
                try {
                    LOGGER.logp(Level.FINER, CLASS_NAME, "processSchemas", "Rollback being called on the connection."); //$NON-NLS-1$ //$NON-NLS-2$

                    // Rolls back only uncommitted work. Auto-commit switches, COMMIT lines and
                    // statements run in auto-commit mode have already been made permanent.
                    connection.rollback();
                } catch (SQLException sqle) {
                    String message = NLS.bind(Messages.SchemaManager_RollbackFailed, name);
                    LOGGER.logp(Level.SEVERE, CLASS_NAME, "processSchemas", message, sqle); //$NON-NLS-1$
                }
            }

            LOGGER.throwing(CLASS_NAME, "processSchemas", dbe); //$NON-NLS-1$
            throw dbe;
        } catch (Throwable t) {
            // Rollback the connection and then abort

            if (connection != null) {
                try {
                    LOGGER.logp(Level.FINER, CLASS_NAME, "processSchemas", "Rollback being called on the connection."); //$NON-NLS-1$ //$NON-NLS-2$

                    connection.rollback();
                } catch (SQLException sqle) {
                    String message = NLS.bind(Messages.SchemaManager_RollbackFailed, name);
                    LOGGER.logp(Level.SEVERE, CLASS_NAME, "processSchemas", message, sqle); //$NON-NLS-1$
                }
            }

            // Anything other than DatabaseException, such as an SQLException from setAutoCommit or
            // commit, is wrapped with its cause. A DatabaseException is rethrown unwrapped by the
            // clause above.
            String message = NLS.bind(Messages.SchemaManager_ProcessingFailure, name);
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "processSchemas", message, t); //$NON-NLS-1$

            DatabaseException dbe = new DatabaseException(message, t);
            LOGGER.throwing(CLASS_NAME, "processSchemas", dbe); //$NON-NLS-1$
            throw dbe;
        } finally {
            if (connection != null) {
                try {
                    // Close errors are dropped so they cannot replace the original exception or a
                    // successful result.
                    connection.close();
                } catch (Throwable ignore) {}
            }
            if (monitor != null) {
                monitor.done();
            }
        }

        LOGGER.exiting(CLASS_NAME, "processSchemas", "Schemas successfully applied."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Read and process the script. If there is an error then the processing is stopped. The
     * database is in an unknown state. It may be necessary to use a delegate to control this
     * behavior.
     * 
     * @param connection
     * @param autoCommit
     * @param database
     * @param instance
     * @param script
     * @param element
     * @return true if the script completed, false if it failed following the error policy
     * @throws DatabaseException
     */
    private boolean executeScript(final Connection connection, final boolean autoCommit, final String database,
            final SchemaInstance instance, final SchemaScript script, IConfigurationElement element) throws DatabaseException {

        if (LOGGER.isLoggable(Level.FINER)) {
            StringBuffer buf = new StringBuffer(200);
            buf.append("Database: ") //$NON-NLS-1$
                    .append(database).append(' ').append(instance.toString()).append(' ').append(script.toString())
                    .append(" AutoCommit: ").append(autoCommit); //$NON-NLS-1$

            LOGGER.entering(CLASS_NAME, "executeScript", buf.toString()); //$NON-NLS-1$
        }

        Statement s = null;
        String command = null;
        String url = script.getUrl();

        try {
            // The whole script is parsed before any statement runs, so a read error or an
            // unterminated last command executes nothing from this script.
            List commands = processScript(url);

            Iterator iter = commands.iterator();

            // One statement is reused for every command and closed in the finally block.
            s = connection.createStatement();

            while (iter.hasNext()) {
                command = (String) iter.next();

                // Commands arrive trimmed, so "commit" in any case matches. In auto-commit mode
                // the line is a no-op. A longer form such as COMMIT WORK is sent as SQL.
                if (COMMIT.equalsIgnoreCase(command)) {
                    // This is a commit.
                    if (!autoCommit) {
                        LOGGER.logp(Level.FINER, CLASS_NAME, "executeScript", "Committing current transaction"); //$NON-NLS-1$ //$NON-NLS-2$

                        connection.commit();
                    }
                } else {

                    LOGGER.logp(Level.FINEST,
                            CLASS_NAME,
                            "executeScript", "Running command: " + command); //$NON-NLS-1$ //$NON-NLS-2$

                    try {
                        s.execute(command);
                    } catch (SQLException sqle) {
                        // Error actions: 2 = stop, 1 = warn, 0 = ignore
                        int action = 2;

                        // A null or unknown policy keeps action 2. A delegate that throws, or that
                        // returns a value other than 0, 1 or 2, also stops the script.
                        if ("delegate".equals(script.getErrorPolicy())) { //$NON-NLS-1$
                            try {
                                action = script.getDelegate().handle(instance.getName(),
                                        instance.getVersion().toString(),
                                        script.getUrl(),
                                        command,
                                        sqle);

                                if ((action != 2) && (action != 1)
                                        && (action != 0)) {
                                    action = 2;
                                }
                            } catch (Throwable t) {
                                String message = NLS.bind(Messages.SchemaRegistry_DelegateClassException, new String[] {
                                        command, instance.getName(), script.getUrl()});

                                LOGGER.logp(Level.WARNING, CLASS_NAME, "executeScript", message, t); //$NON-NLS-1$
                            }
                        } else if ("warning".equals(script.getErrorPolicy())) { //$NON-NLS-1$
                            action = 1;
                        } else if ("ignore".equals(script.getErrorPolicy())) { //$NON-NLS-1$
                            action = 0;
                        }

                        // Caught by the outer handler, which logs it and returns false rather than
                        // throwing.
                        if (action == 2) {
                            // Propagate this error
                            throw sqle;
                        }

                        // Under ignore or warning, the script continues with the next command; the
                        // failed command is only logged.
                        Level level = (action == 0) ? Level.FINE : Level.WARNING;

                        String message = NLS.bind(Messages.SchemaManager_ScriptSQLError, new String[] {
                                database, instance.getName(), url, command});

                        LOGGER.logp(level, CLASS_NAME, "executeScript", message, sqle); //$NON-NLS-1$
                    }
                }
            }
        } catch (IOException ioe) {
            String message = NLS.bind(Messages.SchemaManager_ScriptError, new String[] {
                    database, instance.getName(), url});
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "executeScript", message, ioe); //$NON-NLS-1$

            LOGGER.exiting(CLASS_NAME, "executeScript", "false"); //$NON-NLS-1$ //$NON-NLS-2$
            // Failures are reported as false; the caller turns that into a DatabaseException and
            // rolls back.
            return false;
        } catch (SQLException sqle) {
            // command holds the failing command, or null if createStatement failed.
            String message = NLS.bind(Messages.SchemaManager_ScriptSQLError, new String[] {
                    database, instance.getName(), url, command});

            LOGGER.logp(Level.SEVERE, CLASS_NAME, "executeScript", message, sqle); //$NON-NLS-1$

            LOGGER.exiting(CLASS_NAME, "executeScript", "false"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (Throwable ignore) {}
            }
        }

        LOGGER.exiting(CLASS_NAME, "executeScript", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        return true;
    }

    /**
     * Creates and returns a collection of strings that are SQL commands. The passed in URL must
     * point to a text file containing valid commands. A commit command is searched for and if
     * found, the collection will contain the String "COMMIT"
     * 
     * @param scriptURL
     *            The text file with commands to execute.
     * @return
     * @throws IOException
     */
    private List processScript(String scriptURL) throws IOException {
        LOGGER.entering(CLASS_NAME, "processScript", scriptURL); //$NON-NLS-1$

        List ret = new ArrayList(10);

        // A malformed URL raises MalformedURLException, which is an IOException, so it is reported
        // like a read failure.
        URL scriptURLObj = new URL(scriptURL);
        BufferedReader reader = null;

        try {
            // No charset is given, so the script is decoded with the platform default.
            reader = new BufferedReader(new InputStreamReader(scriptURLObj.openStream()));

            /*
             * This algorithm will handle quoted strings in the script. It will handle end of line
             * comments if they are separated from the ending ';' This algorithm will also handle
             * multiple commands in a line separated by ';'.
             */
            String line = null;
            // command and inString carry across lines, so a command or quoted string may span
            // lines. Outside a quoted string each line break is appended as a newline, so the end
            // of one line stays separated from the start of the next.
            StringBuffer command = new StringBuffer();
            boolean inString = false;
            while ((line = reader.readLine()) != null) {
                int length = line.length();

                for (int index = 0; index < length; index++) {
                    char c = line.charAt(index);
                    if (c == ';') {
                        // End of command, is it in a string?
                        if (inString) {
                            // Inside a string, keep it.
                            command.append(c);
                        } else {
                            // End of this command
                            String s = filterDBCommand(command.toString());
                            // Empty pieces and CONNECT or DISCONNECT commands are dropped here.
                            if ((s != null) && (s.length() > 0)) {
                                ret.add(s);
                            }
                            command.setLength(0);
                        }
                    } else if (c == '\'') {
                        // Two consecutive quotes are an escaped quote
                        if (isDoubleChar('\'', line, index)) {
                            // Yes, just add both charcters in and move past them
                            command.append(c);
                            // The pair is kept as both quotes and inString is unchanged, so
                            // 'it''s' stays one string. isDoubleChar guarantees that index + 1 is
                            // in range.
                            index++;
                            c = line.charAt(index);
                            command.append(c);
                        } else {
                            // No, this may start or end a quoted string
                            inString = !inString;
                            command.append(c);
                        }
                    } else if (c == '-') {
                        // A hyphen inside quotes is kept. Outside quotes, "--" drops the rest of
                        // the line, including any ';' after it, so the command continues on the
                        // next line.
                        if (inString) {
                            command.append(c);
                        } else {
                            // This might be a line comment
                            if (isDoubleChar('-', line, index)) {
                                // This is a comment, ignore the rest of this line
                                break;
                            } else {
                                // not a double char, just add it to the command
                                command.append(c);
                            }
                        }
                    } else {
                        command.append(c);
                    }
                }
                // End of Line
                if (!inString) {
                    command.append('\n');
                }
            }

            // End of File

            if (command.length() > 0) {
                // After the last ';' only whitespace, comments, CONNECT or DISCONNECT may remain.
                // Anything else, including text left open by an unclosed quote, fails the script.
                String s = filterDBCommand(command.toString());
                if ((s != null) && (s.length() > 0)) {
                    // This is an unterminated command
                    throw new IOException("Last command in script is unterminated"); //$NON-NLS-1$
                }
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignore) {}
            }
        }

        LOGGER.exiting(CLASS_NAME, "processScript", ret); //$NON-NLS-1$
        return ret;
    }

    /**
     * Filter the command string to see if it is a valid command. Return null if the command is
     * basically skipped.
     * 
     * @param command
     * @return
     */
    private String filterDBCommand(String command) {
        LOGGER.entering(CLASS_NAME, "filterDBCommand", command); //$NON-NLS-1$

        if (command == null) {
            LOGGER.exiting(CLASS_NAME, "filterDBCommand"); //$NON-NLS-1$
            return null;
        }

        // Callers get the trimmed text, which the COMMIT comparison in executeScript relies on.
        String dbCommand = command.trim();

        // If this is empty, skip it
        if (dbCommand.length() == 0) {
            LOGGER.exiting(CLASS_NAME, "filterDBCommand"); //$NON-NLS-1$
            return null;
        }

        // If this starts with "--", skip it
        if (dbCommand.startsWith("--")) { //$NON-NLS-1$
            LOGGER.exiting(CLASS_NAME, "filterDBCommand"); //$NON-NLS-1$
            return null;
        }

        // If this is a connect or disconnect, skip it
        if (commandMatches(dbCommand, CONNECT)) {
            LOGGER.exiting(CLASS_NAME, "filterDBCommand"); //$NON-NLS-1$
            return null;
        }
        if (commandMatches(dbCommand, DISCONNECT)) {
            LOGGER.exiting(CLASS_NAME, "filterDBCommand"); //$NON-NLS-1$
            return null;
        }

        // This is a valid command, return it
        LOGGER.exiting(CLASS_NAME, "filterDBCommand", dbCommand); //$NON-NLS-1$
        return dbCommand;
    }

    /**
     * Method to process a database task.
     * 
     * @param connection
     * @param database
     * @param schemaName
     * @param task
     * @param monitor
     * @param element
     * @return true if the task succeeded
     * @throws DatabaseException
     */
    private boolean executeTask(Connection connection, String database, String schemaName, DatabaseTask task,
            IProgressMonitor monitor, IConfigurationElement element) throws DatabaseException {
        LOGGER.entering(CLASS_NAME, "executeTask"); //$NON-NLS-1$

        boolean success = false;
        try {
            // The task runs on the shared connection and transaction. Any Throwable, including an
            // Error, is logged and turned into false, so the caller decides how to fail.
            success = task.run(connection, monitor, element);
        } catch (Throwable t) {
            // Return as a failure
            String message = NLS.bind(Messages.SchemaManager_DatabaseTaskError, new String[] {
                    database, schemaName, task.getClass().getName()});

            LOGGER.logp(Level.SEVERE, CLASS_NAME, "executeTask", message, t); //$NON-NLS-1$
        }

        LOGGER.exiting(CLASS_NAME, "executeTask", String.valueOf(success)); //$NON-NLS-1$
        return success;
    }

    /**
     * A helper to decide if the passed in string starts with the given command, ignoring case.
     * 
     * @param buffer
     * @param command
     * @return
     */
    private boolean commandMatches(String buffer, String command) {
        if ((buffer == null) || (command == null)) {
            return false;
        }
        // For example, "connect to db" checked against CONNECT compares "connect" and matches. A
        // buffer shorter than the command never matches.
        if (buffer.length() >= command.length()) {
            String b = buffer.substring(0, command.length());

            return b.equalsIgnoreCase(command);
        }
        return false;
    }

    /**
     * A helper method to see if the passed in charcter is double at the index in the text.
     * 
     * @param target
     * @param text
     * @param index
     * @return
     */
    private boolean isDoubleChar(char target, String text, int index) {
        // The last character has no follower, so this returns false and keeps charAt(index + 1) in
        // range.
        if (index >= (text.length() - 1)) {
            return false;
        }

        char c = text.charAt(index + 1);
        if (c == target) {
            return true;
        }

        return false;
    }
}
