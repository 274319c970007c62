/*
 * Unchecked exception whose four constructors pass message and cause straight to RuntimeException,
 * so callers need not declare it.
 */
package com.ibm.collaboration.realtime.telephony.mfw.exception;

public class MFWException extends RuntimeException {
    public MFWException() {
    }

    public MFWException(String message) {
        super(message);
    }

    public MFWException(Throwable cause) {
        super(cause);
    }

    public MFWException(String message, Throwable cause) {
        super(message, cause);
    }
}
