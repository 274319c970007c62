package com.ibm.collaboration.realtime.orgtree;

/**
 * Represents a general problem retrieving, or handling orgTree information. It will also hold the exception that caused
 * the problem.
 */
public class OrgTreeException extends Exception {
	/**
	 * Exception is Serializable. Changing this value makes instances serialized before the change
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -1055988290485241796L;

	/**
	 * Creates an OrgTree exception from a detailed message. 
	 * 
	 * @param message - error message which caused the exception
	 */
	public OrgTreeException(String message) {
		super(message);
	}

	/**
	 * Creates an OrgTree exception from the cause.
	 * 
	 * @param cause - cause for the exception
	 */
	public OrgTreeException(Throwable cause) {
		// With a non-null cause, Throwable sets the message to cause.toString().
		super(cause);
	}

	/**
	 * Creates an OrgTree exception from a detailed message and a cause.
	 * 
	 * @param message - error message which caused the exception
	 * @param cause - cause for the exception
	 */
	public OrgTreeException(String message, Throwable cause) {
		super(message, cause);
	}
}
