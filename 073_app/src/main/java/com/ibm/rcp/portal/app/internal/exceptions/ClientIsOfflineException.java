package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.wps.app.exceptions.CompositeApplicationException;

/**
 * This exception is thrown when the user has requested a component or otherwise (such as via the
 * Catalog) from an offline environment.
 * 
 */
public class ClientIsOfflineException extends CompositeApplicationException {
    private static final long serialVersionUID = 1L;

    /**
     * Use when the offline state was detected through another exception, so the original failure
     * travels along as the cause.
     */
    public ClientIsOfflineException(Exception e) {
        super(e);
    }

    public ClientIsOfflineException(String msg) {
        super(msg);
    }

    public ClientIsOfflineException(String msg, Exception e) {
        super(msg, e);
    }

}
