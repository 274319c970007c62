package com.ibm.amw.rme;

/**
 * Thrown when a context having the same name is already present
 */
public class ContextAlreadyPresentException extends RMEException {

    /**
     * The context name becomes the exception message.
     */
    public ContextAlreadyPresentException(String name) {
    	super(name);
    }

    private static final String COPYRIGHT = Copyright.str;
}
