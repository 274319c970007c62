package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.wps.app.exceptions.CompositeApplicationException;

import org.eclipse.core.runtime.IStatus;

/**
 * Use this when an application cannot complete installation because it was stopped by a system
 * shutdown.
 * 
 * 
 */
public class SystemRestartException extends CompositeApplicationException {
    /**
     * This field is package-private, so classes in this package can read or replace the status
     * directly.
     */
    IStatus status = null;
    private static final long serialVersionUID = 1L;

    public SystemRestartException(IStatus status) {
        // The message is always empty. Details are carried only by the status, which may be null.
        super("");
        this.status = status;
    }

    /**
     * @return Returns the status.
     */
    public IStatus getStatus() {
        return status;
    }

}
