package com.ibm.rcp.ui.internal.messagetree;

/**
 * Listens for add or remove messages.
 */
public interface IMessageListener {
	/**
	 * MessageTree's content provider expects the event receiver to be a StatusRoot.
	 */
	public void add(MessageEvent event);
	public void remove(MessageEvent event);
}
