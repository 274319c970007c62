package com.ibm.rcp.fiesta.service.token;

import com.ibm.rcp.fiesta.service.FiestaError;

/**
 * Represents an error that occurred when refreshing the token for a gadget
 * 
 */
public class GadgetRefreshError extends FiestaError {
    /**
     * Gadget refresh error
     * 
     * @param throwable
     *            the throwable error
     */
    public GadgetRefreshError(Throwable throwable) {
        // Wraps the failure that stopped a refresh outright. A refresh response can instead carry
        // its own error inside.
        super(throwable);
    }
}
