package com.ibm.rcp.ui.internal.browser.portal.webapp.exceptions;

/**
 *
 * The exception is thrown when the context root of a Web application is invalid.
 *
 */
public class InvalidContextRootException extends Exception {

    /**
     * Creates a new instance.
     */
    public InvalidContextRootException() {
        // Leaves the message null; a cause can still be attached later with initCause.
        super();
    }

    /**
     * Creates a new instance with the specified message.
     *
     * @param message the message of this exception
     */
    public InvalidContextRootException(String message) {
        super(message);
    }

    /**
     * Creates a new instance with the specified message and cause.
     *
     * @param message the message of this exception
     * @param cause the cause of this exception
     */
    public InvalidContextRootException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new instance with the specified cause.
     *
     * @param cause the cause of this exception
     */
    public InvalidContextRootException(Throwable cause) {
        // A non-null cause also sets the message to the cause's toString value.
        super(cause);
    }
}
