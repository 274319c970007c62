package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.exception.ProductException;

/**
 * DataBackendException is thrown by any errors from the storage backend.
 * It stores a reference to the exceptions backend exception.
 *
 */

public class DataBackendException extends ProductException {

    /**
     * Constructs a new exception with the specified detail message.
     */

    public DataBackendException(String s) {
        // No cause is kept. The three-argument constructor passes the backend exception on.
        super(s);
    }
    
    
    /**
     * Constructs a new exception with the specified detail message and
     * original throwable; the second argument is ignored.
     */

    public DataBackendException(String s, Object p, Throwable t) {
        super(s, t);
    }
    
}
