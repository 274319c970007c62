package com.ibm.rcp.sync.manager.exception;

import java.util.Vector;

/**
 * This exception is thrown when a non-unique uri is detected.
 *
 */
public class NonUniqueUriException extends SyncException {

	private static final long serialVersionUID = -3822231226707743226L;

	/**
	 * Held by reference, so later changes to the caller's vector show in getTypes().
	 */
	Vector types;

	/**
	 * NonUniqueUriException constructor
	 * @param message the message associated with this error
	 * @param types a vector containing the uri(s) that are non unique
	 */
	public NonUniqueUriException(String message, Vector types) {
		super(buildMessage(message, types));
		this.types = types;
	}

	private static String buildMessage(String message, Vector types) {
		StringBuffer buffer = new StringBuffer(message);
		buffer.append("==>"); //$NON-NLS-1$
		for (int i = 0; i < types.size(); i++) {
			// append(Object) writes null elements as 'null'.
			buffer.append(types.elementAt(i));
			if(i < types.size() - 1) {
				buffer.append(",");  //$NON-NLS-1$
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns the type(s) that are non unique
	 * @return the type(s) that are non unique
	 */
	public String [] getTypes() {
		// Every element must be a String or toArray throws ArrayStoreException.
		return (String[])types.toArray(new String[types.size()]);
	}
}
