/*
 * Reports a missing RM, keeping its identifier and passing its key to the superclass constructor;
 * a null id throws NullPointerException.
 */
package com.ibm.amw.rme;

public class RMNotFoundException extends RMEException {

    private RMIdentifier rmId;

    public RMNotFoundException(RMIdentifier rmId) {
        super(rmId.getKey());
        this.rmId = rmId;
    }

    public RMIdentifier getRMIdentifier() {
        return rmId;
    }

    private static final String COPYRIGHT = Copyright.str;
}
