package com.ibm.workplace.util;

/**
 * ASCII byte constants.
 */
public final class Ascii {

    /** The line end of the mail protocols: carriage return, line feed. */
    public static final byte[] CRLF = { '\r', '\n' };

    private Ascii() {
    }
}
