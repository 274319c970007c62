package com.ibm.amw.rme;

/**
 * Thrown when a context is not found
 */
public class ContextNotFoundException extends RMEException {

    /**
     * The context name becomes the exception message.
     */
    public ContextNotFoundException(String name) {
    	super(name);
    }

    private static final String COPYRIGHT = Copyright.str;
}
