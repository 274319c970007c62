/*
 * Reports that a context could not be modified, keeping the context name apart from the message;
 * with the Exception constructor, getMessage returns the wrapped cause's message.
 */
package com.ibm.amw.rme;

/**
 * Thrown when a context cannot be modified
 */
public class ContextModificationFailureException extends RMEException {

    private String name;

    public ContextModificationFailureException(String name, String message) {
    	super(message);
        this.name = name;
    }

    public ContextModificationFailureException(String name, Exception ex) {
    	super(ex);
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    private static final String COPYRIGHT = Copyright.str;
}
