package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.wps.app.exceptions.CompositeApplicationException;

/**
 * This exception is thrown when an attempt to install, update or import a composite application
 * fails because of an error in the provisioning layer. For example, if more packages are missing,
 * and it doesn't look like it'll be possible to get them, we can throw this to stop everyone
 * dead in their tracks.
 * 
 */
public class ProvisioningException extends CompositeApplicationException {
    private static final long serialVersionUID = 1L;

    /**
     * ContinuableProvisioningException extends this class. A catch that must treat the continuable
     * kind differently has to test for that subtype first.
     */
    public ProvisioningException(Exception e) {
        super(e);
    }

    public ProvisioningException(String msg) {
        super(msg);
    }

    public ProvisioningException(String msg, Exception e) {
        super(msg, e);
    }
}
