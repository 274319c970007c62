package com.ibm.dltj;

/**
 * Exception thrown by the dictionary and linguistic tools when a dictionary, gloss or payload is
 * invalid or an operation cannot be performed.
 */
public class DLTException extends Exception {
    private static final long serialVersionUID = 1L;

    public DLTException() {
        super();
    }

    public DLTException(String message) {
        super(message);
    }
}
