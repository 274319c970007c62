// Stand-in for the realtime (chat) client API: the client's message bus, posting each message to its listeners.
package com.ibm.collaboration.realtime.magiccarpet.messageprocessor;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class MessageProcessor {
	private static final MessageProcessor INSTANCE = new MessageProcessor();

	private final CopyOnWriteArrayList<MessageEventListener> listeners = new CopyOnWriteArrayList<MessageEventListener>();

	public static MessageProcessor getInstance() {
		return INSTANCE;
	}

	public void addListener(MessageEventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(MessageEventListener listener) {
		listeners.remove(listener);
	}

	public void postMessageEvent(MessageEvent event) {
		for (MessageEventListener listener : listeners) {
			listener.handleMessageEvent(event);
		}
	}
}
