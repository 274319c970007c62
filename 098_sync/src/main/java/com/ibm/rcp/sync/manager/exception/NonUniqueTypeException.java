package com.ibm.rcp.sync.manager.exception;

import java.util.Vector;

/**
 * This exception is thrown when a non-unique type is detected.
 *
 */
public class NonUniqueTypeException extends SyncException {

	private static final long serialVersionUID = -2046739281961466809L;
	/**
	 * NonUniqueTypeException constructor
	 * @param message the message associated with this error
	 */
	public NonUniqueTypeException(String message) {
		super(message);
	}
	
	/**
	 * NonUniqueTypeException constructor
	 * @param message the message associated with this error
	 * @param types a vector containing the type(s) that are non unique
	 */
	public NonUniqueTypeException(String message, Vector types) {
		// The types vector is used only to build the message and is not kept.
		super(buildMessage(message, types));

	}
	
	/**
	 * Gives 'message==>a,b,c', with commas only between elements; an empty vector ends at '==>'. A
	 * null message, vector or element throws NullPointerException.
	 */
	private static String buildMessage(String message, Vector types) {
		StringBuffer buffer = new StringBuffer(message);
		buffer.append("==>"); //$NON-NLS-1$
		for (int i = 0; i < types.size(); i++) {
			buffer.append(types.elementAt(i).toString());
			if(i < types.size() - 1) {
				buffer.append(",");  //$NON-NLS-1$
			}
		}
		return buffer.toString();
	}
}
