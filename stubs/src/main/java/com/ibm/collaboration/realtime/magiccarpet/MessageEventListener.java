// Stand-in for the realtime (chat) client API: a listener of the client's message bus.
package com.ibm.collaboration.realtime.magiccarpet;

public interface MessageEventListener {
	/** @return true if the listener handled the message */
	boolean handleMessageEvent(MessageEvent event);
}
