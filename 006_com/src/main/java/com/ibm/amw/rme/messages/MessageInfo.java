package com.ibm.amw.rme.messages;

/**
 * This interface defines a little bit of functionality any message info
 * object needs to have to duplicate itself.
 */

public interface MessageInfo {

	/**
	 * Creates a copy of itself.
	 * @return a copy of the <code>MessageInfo</code>
	 */
	public MessageInfo duplicate();
}
