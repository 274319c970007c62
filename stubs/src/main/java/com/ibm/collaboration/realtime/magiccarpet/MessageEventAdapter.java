// Stand-in for the realtime (chat) client API: a message bus listener that handles nothing unless overridden.
package com.ibm.collaboration.realtime.magiccarpet;

public class MessageEventAdapter implements MessageEventListener {
	public boolean handleMessageEvent(MessageEvent event) {
		return false;
	}
}
