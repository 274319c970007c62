package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.wps.app.exceptions.CompositeApplicationException;

/**
 * Thrown when something is locked (but unlocking it is possible)
 * 
 */
public class LockedException extends CompositeApplicationException {
    private static final long serialVersionUID = 1L;

    public LockedException(String msg) {
        super(msg);
    }

    public LockedException(Exception e) {
        super(e);
    }

    /**
     * Carries a description of what is locked and also the failure that revealed the lock.
     */
    public LockedException(String msg, Exception e) {
        super(msg, e);
    }
}
