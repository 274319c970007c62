package com.ibm.amw.rme;

/**
 * Thrown when a Resource Model package is malformed
 */
public class MalformedRMPackageException extends RMEException {

    public MalformedRMPackageException(String msg) {
    	super(msg);
    }

	/**
	 * No message is set here, so getMessage returns the message of e.
	 */
	public MalformedRMPackageException(Exception e) {
		super(e);
	}

	public MalformedRMPackageException(String msg, Exception e) {
		super(msg,e);
	}
	
    private static final String COPYRIGHT = Copyright.str;
}
