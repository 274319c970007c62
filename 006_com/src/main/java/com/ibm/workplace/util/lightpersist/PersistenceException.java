package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.exception.ProductException;

/**
 * Thrown when the light persistence layer cannot reach or use its database.
 */
public class PersistenceException extends ProductException {
    private static final long serialVersionUID = 1L;

    public PersistenceException(String msg) {
        super(msg);
    }

    public PersistenceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
