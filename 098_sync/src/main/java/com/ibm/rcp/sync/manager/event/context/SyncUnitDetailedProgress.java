package com.ibm.rcp.sync.manager.event.context;

import com.ibm.rcp.sync.manager.SyncUnit;

/**
 * Sync unit detailed progress context.
 * This context is a {@link SyncUnitProgress} which also allows to query the number of messages that need to be sent and the number that has already been sent and the number of messages needed to be received and the number that has already been received.
 *
 */
public class SyncUnitDetailedProgress extends SyncUnitProgress implements DetailedProgressContext {

	/**
	 * The superclass keeps only the summed counts, so the per-direction values are held here.
	 */
	private int _messagesToBeReceived;
	private int _messagesToBeSent;
	private int _messagesReceived;
	private int _messagesSent;

	/**
	 * Constructs a new SyncUnitDetailedProgress context object.
	 * @param syncUnit The sync unit to which this progress relates to.
	 * @param messagesToBeReceived The number of messages needed to be received.
	 * @param messagesToBeSent The number of messages needed to be sent.
	 * @param messagesReceived The number of messages already received.
	 * @param messagesSent The number of messages already sent.
	 */
	public SyncUnitDetailedProgress(SyncUnit syncUnit, int messagesToBeReceived, int messagesToBeSent, int messagesReceived, int messagesSent) {
		// Total is toBeReceived + toBeSent and completed is received + sent. For example, 4 and 6
		// still to go with 2 and 3 done gives 5/10. The sums are unchecked int additions.
		super(syncUnit,  messagesToBeReceived +  messagesToBeSent,  messagesReceived +  messagesSent);
		
		_messagesToBeReceived = messagesToBeReceived;
		_messagesToBeSent = messagesToBeSent;
		_messagesReceived = messagesReceived;
		_messagesSent = messagesSent;
	}

	/** 
	 * Returns number of messages received.
	 * @return the number of messages received.
	 */
	public int getMessagesReceived() {
		return _messagesReceived;
	}

	/** 
	 * Returns the number of messages sent.
	 * @return the number of messages sent.
	 */
	public int getMessagesSent() {
		return _messagesSent;
	}
	
	/** Returns number of messages to be received.
	 * @return the number of messages to be received.
	 */
	public int getMessagesToBeReceived() {
		return _messagesToBeReceived;
	}

	/** 
	 * Returns the number of messages to be sent.
	 * @return the number of messages to be sent.
	 */
	public int getMessagesToBeSent() {
		return _messagesToBeSent;
	}
}
