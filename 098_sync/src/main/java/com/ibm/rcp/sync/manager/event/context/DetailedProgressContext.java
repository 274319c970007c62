package com.ibm.rcp.sync.manager.event.context;

/**
 * Context for detailed progress events.
 * This context represents the number of messages that needs to be sent, the number that have been sent and
 * the number of messages that need to be received and the number that have been received.
 *
 */
public interface DetailedProgressContext {

	/**
	 * Returns the number of messages sent.
	 * @return the number of messages sent
	 */
	public int getMessagesSent();
	
	/**
	 * Returns the number of messages received.
	 * @return the number of messages received
	 */
	public int getMessagesReceived();
	
	/**
	 * Returns the number of messages to be sent.
	 * @return the number of messages to be sent
	 */
	public int getMessagesToBeSent();
	
	/**
	 * Returns the number of messages to be received.
	 * @return the number of messages to be received
	 */
	public int getMessagesToBeReceived();
}
