package com.ibm.rcp.database.core.internal.exceptions;

/**
 * An exception class for errors related to the database service plug-in.
 * Generally an error occurs when a development client queries the plugin for a
 * data related activity occurs.
 */

public class DatabaseException extends Exception {

    /**
     * This value is fixed so serialized instances stay readable across builds of this class.
     * Changing it breaks deserialization of older streams.
     */
    private static final long serialVersionUID = 3257284747066487856L;

    /**
     * Create a DatabaseException with the given error message.
     * 
     * @param message
     *            The error message describing the exception.
     */
    public DatabaseException(String message) {
        super(message);
    }

    /**
     * Create a DatabaseException with the given error message and higher
     * level exception for a call stack.
     * 
     * @param message
     *            The error message describing the exception.
     * @param throwable
     *            The exception to include as the higher level exception for this
     *            exception.
     */
    public DatabaseException(String message, Throwable throwable) {
        // Keeps the causing exception so its stack trace prints beneath this one.
        super(message, throwable);
    }
}
