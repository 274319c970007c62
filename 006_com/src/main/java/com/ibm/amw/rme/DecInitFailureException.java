/*
 * Resource Model operation failure carrying a numeric error code; its message is rmId.toString(),
 * so a null rmId throws NullPointerException on construction.
 */
package com.ibm.amw.rme;

public class DecInitFailureException extends RMOperationFailureException {

    public DecInitFailureException(RMIdentifier rmId, 
                                   int errorCode) {
    	super(rmId,rmId.toString());
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    private int errorCode;

    private static final String COPYRIGHT = Copyright.str;
}
