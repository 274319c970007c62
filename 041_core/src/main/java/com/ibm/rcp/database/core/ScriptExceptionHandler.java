package com.ibm.rcp.database.core;

import java.sql.SQLException;

/**
 * This provides the interface for an error handler to be called when the schema
 * processing encounters problems with the execution of the scripts.
 * 
 * <p>
 * If the handler is specified on the creation of a data source, any SQL
 * exception raised while the script is being executed will be forwarded to the
 * handler. The handler can then choose to handle the exception and/or provide
 * feedback to the user.
 * 
 * 
 */
public abstract class ScriptExceptionHandler {

	/**
	 * Indicates that the error was successfully handled and processing should
	 * continue
	 */
	public static final int NO_ERROR = 0;
	/**
	 * Indicates that the error should be treated as a warning. If this is used
	 * when the exception is caused by a severe error the database may enter an
	 * unstable state.
	 */
	public static final int WARNING = 1;
	/**
	 * Indicates that the error could not be successfully handled.
	 */
	public static final int ERROR = 2;

	/**
	 * Called when an exception occurs in the processing of a schema.
	 * 
	 * @param datasourceJNDIName
	 *            The name which is retrieved using JNDI to obtain a reference
	 *            to the data source
	 * @param schemaName
	 *            The name of the schema being processed when the error occurred
	 * @param scriptName
	 *            The name of the specific script being executed
	 * @param script
	 *            The SQL statement which generated the exception
	 * @param exception
	 *            The exception thrown by the SQL statement
	 * @return In order to notify the data source manager of the error handling
	 *         result one of the predefined values must be returned.
	 */
	public abstract int handle(String datasourceJNDIName, String schemaName,
			String scriptName, String script, SQLException exception);

}
