/*
 * Defines an unchecked editor exception whose message starts with a short error-type code,
 * optionally wrapping the throwable that caused it.
 */
package com.ibm.rcp.rte;

public class RTEException extends RuntimeException {
	
	private static final long serialVersionUID = 8757097722424511414L;

	public static final short INIT_ERROR = 1;
	public static final short RUNTIME_ERROR = 2;
	public static final short DESTRUCT_ERROR = 3;		
	public static final short EVENT_ERROR = 4;	
	
	private Throwable nestedThrowable = null;

	/**
	 * With RUNTIME_ERROR and "load failed", the message becomes "2: load failed".
	 */
	public RTEException(short errType, String text) {
		super(errType + ": " + text);
	}
	public RTEException(short errType, String text, Throwable t) {
		this(errType, text);
		nestedThrowable = t;
	}
	/**
	 * Returns null unless the three-argument constructor supplied a cause.
	 */
	public Throwable getCause() {
		return nestedThrowable;
	}		
	
}
