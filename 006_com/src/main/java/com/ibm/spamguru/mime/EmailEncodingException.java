package com.ibm.spamguru.mime;

/**
 * An exception that is thrown when an email cannot be decoded properly.
 */
public class EmailEncodingException extends RuntimeException {

    /**
     * Unchecked exception; the fixed serial ID keeps serialized instances readable after
     * recompiling this class.
     */
    private static final long serialVersionUID = -5186744531029279068L;

    /**
     * Creates a new instance of <code>EmailEncodingException</code>.
     * @param error Message that describes the exception.
     */
    public EmailEncodingException(String error) {
        super(error);
    }
}
