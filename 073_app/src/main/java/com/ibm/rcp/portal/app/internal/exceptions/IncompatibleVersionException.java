package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.wps.app.exceptions.CompositeApplicationException;

/**
 * Use this when the version of something doesn't match the version of something else, or a version
 * is required but not present, or a corrupted version string is found, etc.
 * 
 * 
 * 
 */
public class IncompatibleVersionException extends CompositeApplicationException {
    private static final long serialVersionUID = 1L;

    /**
     * Use when the version problem surfaced as another exception, such as a failed parse, so that
     * it is kept as the cause.
     */
    public IncompatibleVersionException(Exception e) {
        super(e);
    }

    public IncompatibleVersionException(String msg) {
        super(msg);
    }

}
