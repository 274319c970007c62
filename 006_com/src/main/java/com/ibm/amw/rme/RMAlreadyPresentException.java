/*
 * Signals a duplicate Resource Model; the message is rmId.getKey() and getRMIdentifier returns the
 * identifier, so a null rmId fails on construction.
 */
package com.ibm.amw.rme;

/**
 * Thrown when a Resource Model is already present
 */
public class RMAlreadyPresentException extends RMEException {

    public RMAlreadyPresentException(RMIdentifier rmId) {
        super(rmId.getKey());
        this.rmId = rmId;
    }

    public RMIdentifier getRMIdentifier() {
        return this.rmId;
    }
    private RMIdentifier rmId = null;

    private static final String COPYRIGHT = Copyright.str;
}
