/*
 * Checked exception carrying only a message, thrown when a MIME body's byte segment is invalid.
 */
package com.ibm.spamguru.mime;

public class MIMEMessageException extends Exception {

    private static final long serialVersionUID = -9082651246204707743L;

    public MIMEMessageException(String s) {
        super(s);
    }

}
