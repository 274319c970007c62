package com.ibm.rcp.fiesta.service.metadata;

import com.ibm.rcp.fiesta.service.FiestaError;

/**
 * A wrapper for exceptions that occur during gadget metadata fetching.
 * It is passed to a {@link GadgetMetadataRequestFinished} listener to indicate
 * what, if any, error occurred.
 */
public class GadgetMetadataRequestError extends FiestaError {

    /**
     * Constructs a new gadget metadata request error
     * @param e root exception for the error
     */
    public GadgetMetadataRequestError(Throwable e) {
        // The cause is kept by FiestaError, so listeners can inspect the underlying failure.
        super(e);
    }
}
