package com.ibm.amw.rme;

/**
 * Base class for Resource Model Engine exceptions
 */

public class RMEException extends Exception {

	/**
	 * Creates a new RMEException with the given message; a null message is stored as "".
	 */
    public RMEException(String message) {
        // A null message becomes "", so getMessage never falls back to the embedded exception.
        if (message == null) {
            this.message = "";
        } else {
            this.message = message;
        }
    }

	/**
	 * This is the only constructor that leaves message null, so e must be non-null for getMessage
	 * to work.
	 */
	public RMEException(Exception e) {
        embeddedEx = e;
	}
	
	public RMEException(String message,Exception e) {
        if (message == null) {
            this.message = "";
        } else {
            this.message = message;
        }
        embeddedEx = e;
    }

	public String getMessage() {
		// message is null only after the Exception-only constructor.
		if (message != null)
			return message;
		else
			return embeddedEx.getMessage();
	}

	public Exception getException() {
		return embeddedEx;
	}
    private String message = null;
    private Exception embeddedEx = null;

    private static final String COPYRIGHT = Copyright.str;
}
