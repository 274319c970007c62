/*
 * Checked exception for a missing header, built with or without a message.
 */
package com.ibm.spamguru.mime;

public class MIMENoHeaderFoundException extends Exception {
    private static final long serialVersionUID = -7407963856296983235L;

    public MIMENoHeaderFoundException(final String s) {
        super(s);
    }

    public MIMENoHeaderFoundException() {
        super();
    }

}
